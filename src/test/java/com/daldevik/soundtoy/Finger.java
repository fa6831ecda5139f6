/*
 * Sends hand-built MotionEvents to the activity's decor view, so the window routes them to the
 * touched view as it would a real touch.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Touches a screen as a finger does: MotionEvents sent through the window's decor view. */
final class Finger {

	private static void send(Activity a, long down, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		a.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** DOWN and UP at the view's centre; the click that the view posts runs. */
	static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// getLocationInWindow gives window coordinates, which the decor view expects; a 200 by 80
		// view at (40, 100) is touched at (140, 140).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		send(a, down, down, MotionEvent.ACTION_DOWN, x, y);
		send(a, down, down + 50, MotionEvent.ACTION_UP, x, y);
		// The view posts its click on UP; idling the looper runs it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A short, fast swipe to the left that starts 80% across the view, at its middle: six moves
	 * 12 px and 8 ms apart.
	 */
	static void swipeLeft(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() * 0.8f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// 72 px in 48 ms is 1.5 px a millisecond. The looper is not run here, so the caller
			// must run it.
			send(a, down, down + 8 * i, action, x - 12 * i, y);
		}
	}
}
