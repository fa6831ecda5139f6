/*
 * Subclasses Gallery so that the speed of a fling never decides how far it moves, and so that
 * touches on pages still reach the pages' own listeners.
 */
package com.daldevik.soundtoy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * A Gallery that moves one page per fling, whatever the fling's speed. It takes every touch
 * itself, also one that starts on a page, and hands a tap on the shown page to that page's own
 * click listener.
 */
public class SingleScrollGallery extends Gallery {

	public SingleScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch goes to the gallery's own handling, so a page's click listener is reached
		// only through performItemClick.
		return true;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		return view.performClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the left shows the next page, as the right arrow key does.
		onKeyDown(e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		// Returning true tells Gallery the fling is handled, so its own speed-based scroll never
		// starts.
		return true;
	}
}
