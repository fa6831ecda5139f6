/*
 * Robolectric tests of UpdateMsg. UmengUpdateAgent.update reads the published release from the
 * "umeng_update" preferences and compares its version_code with the app's own versionCode.
 * publishAndStart writes that release before the service is created, so it is in place whenever
 * the service asks. Each test checks notification id 2011 and that the service stopped itself,
 * whether or not it posted.
 */
package com.daldevik.soundtoy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.LightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateMsgTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	/**
	 * UmengUpdateAgent posts only when version_code is strictly greater than the installed
	 * versionCode. Both tests pass only if the app's versionCode is 1: 2 then counts as newer and
	 * 1 as the same.
	 */
	private ServiceController<UpdateMsg> publishAndStart(int versionCode) {
		app.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit()
				.putInt("version_code", versionCode).putString("version", "1.1")
				.putString("update_log", "Louder cats").commit();
		return Robolectric.buildService(UpdateMsg.class).create().startCommand(0, 1);
	}

	@Test
	public void aNewerReleasePostsItsVersionAndLog() {
		ServiceController<UpdateMsg> service = publishAndStart(2);
		Notification n = shadowOf(nm).getNotification(2011);
		assertEquals("1.1", n.tickerText);
		// The RemoteViews are inflated into a throwaway FrameLayout so the log text in
		// suggest_manager can be read back.
		TextView log = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.suggest_manager);
		assertEquals("Louder cats", log.getText().toString());
		assertEquals(LightActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// stopSelf is expected on the posting path too, not only when there is nothing new.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void theSameVersionPostsNothing() {
		ServiceController<UpdateMsg> service = publishAndStart(1);
		assertNull(shadowOf(nm).getNotification(2011));
		// Even with nothing to post, the service must not stay running.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
