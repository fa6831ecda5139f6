/*
 * Robolectric tests of PushServer's daily reminder. Each test stores a day of month under
 * FLAG_INT_LASTTIME, then starts the service with a single create and startCommand. It then
 * inspects the shadow NotificationManager, the stored day and the next started service. The
 * @Before hook shifts the default time zone so the local clock reads noon, and the @After hook
 * restores the saved zone, so the two always run as a pair around every test.
 */
package com.daldevik.soundtoy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.LightActivity;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	private TimeZone zone;

	/** Reminders wait for the morning: the test runs where it is noon now. */
	@Before
	public void atNoon() {
		// The default zone is JVM-wide, so it is saved here, or the shift would leak into every
		// later test in the same process.
		zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is chosen so the local hour is 12. At 09:xx UTC the zone becomes GMT+3, and
		// at 20:xx UTC it becomes GMT-8. Only the hour moves, and the offset stays within GMT-11
		// to GMT+12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void aDayAfterTheLastUseItRemindsAndStoresToday() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// This stores yesterday's day. On the 1st there is no day 0, so 30 is written instead,
		// which still differs from today.
		Tools.saveSprInt(app, ShareConst.FLAG_INT_LASTTIME, today > 1 ? today - 1 : 30);
		Robolectric.buildService(PushServer.class).create().startCommand(0, 1);

		Notification n = shadowOf(nm).getNotification(ShareConst.FLAG_ID_PUSH_NOTI);
		// The ticker only has to be one of the array_time_24h entries, so the test does not depend
		// on which entry is picked.
		assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.array_time_24h))
				.contains(n.tickerText.toString()));
		assertEquals(LightActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// After posting, the stored day becomes today, so another start on the same day would be
		// the case in onTheSameDayNothingIsPosted.
		assertEquals(today, Tools.getSprInt(app, ShareConst.FLAG_INT_LASTTIME, 0));
		// getNextStartedService pops the earliest recorded service start. The reminder is expected
		// to have started SystemMsg with the action "delay".
		Intent delay = shadowOf(app).getNextStartedService();
		assertEquals(SystemMsg.class.getName(), delay.getComponent().getClassName());
		assertEquals("delay", delay.getAction());
	}

	@Test
	public void onTheSameDayNothingIsPosted() {
		// A stored day equal to today means the app was already used today, so no notification of
		// any id may be posted.
		Tools.saveSprInt(app, ShareConst.FLAG_INT_LASTTIME, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Robolectric.buildService(PushServer.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf(nm).size());
	}
}
