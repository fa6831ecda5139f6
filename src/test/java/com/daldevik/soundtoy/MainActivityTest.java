/*
 * Opens MainActivity under Robolectric and checks what onCreate leaves behind and where each menu
 * button leads.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.server.PushServer;
import com.daldevik.soundtoy.server.UpdateMsg;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Compares class names, since a started Intent names its target component.
	 */
	private static void assertOpens(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void startStoresTodayAndStartsTheServicesAndTheButtonsOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);

		// The stored day must match today's day of the month, read the same way.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
				Tools.getSprInt(app, ShareConst.FLAG_INT_LASTTIME, 0));
		// getNextStartedService takes services in start order, so PushServer must come before
		// UpdateMsg.
		assertOpens(PushServer.class, shadowOf(app).getNextStartedService());
		assertOpens(UpdateMsg.class, shadowOf(app).getNextStartedService());

		// Taps go through Finger, so each button is hit as a real touch and its posted click runs.
		Finger.tap(main, main.findViewById(R.id.btn_strength));
		assertOpens(BlowActivity.class, shadowOf(app).getNextStartedActivity());
		Finger.tap(main, main.findViewById(R.id.btn_cartoon));
		assertOpens(ReadingActivity.class, shadowOf(app).getNextStartedActivity());
	}
}
