/*
 * Launches the splash and, once its 1500 ms delay has run, builds MainActivity from the Intent the
 * splash started. Then it prints each screen's visible texts on one line.
 */
package com.daldevik.soundtoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its Android host here: launches LightActivity, follows it into
 * MainActivity and prints each screen that it reaches. Run alone: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		Activity screen = Robolectric.setupActivity(LightActivity.class);
		print(screen);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Building from the captured Intent gives MainActivity whatever extras the splash put in
		// it.
		print(Robolectric.buildActivity(MainActivity.class, next).setup().get());
	}

	private static void print(Activity screen) {
		StringBuilder sb = new StringBuilder("Screen: " + screen.getClass().getSimpleName());
		// Starting at the decor view covers everything in the window.
		texts(screen.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// Buttons are TextViews too, so their labels print; isShown skips text under a hidden
		// parent.
		if (v instanceof TextView && v.isShown()) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
