/*
 * Checks the splash screen in its two modes. Without a network, Tools.checkPackage turns ads off
 * and a bitmap background shows; with ads on, no background is set and the splash ad logs that it
 * has none. Either way, the splash opens MainActivity after the same delay.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Nothing has started at 1400 ms and MainActivity has started by 1500 ms, so the splash's
	 * delay lies between the two.
	 */
	private void assertMainOpensAfter1500ms() {
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineTheSplashShowsBgLightThenMain() {
		// Having no active network is what makes checkPackage set Flag_no_ads here.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Tools.checkPackage(app);
		assertTrue(Tools.Flag_no_ads);

		LightActivity light = Robolectric.setupActivity(LightActivity.class);
		assertTrue(light.findViewById(R.id.light_bg).getBackground() instanceof BitmapDrawable);
		assertMainOpensAfter1500ms();
	}

	@Test
	public void withAdsTheSplashStandInAnswersNoAdThenMain() {
		assertFalse(Tools.Flag_no_ads);
		LightActivity light = Robolectric.setupActivity(LightActivity.class);
		assertNull(light.findViewById(R.id.light_bg).getBackground());
		// The first line logged under GdtAd reports that no ad came.
		assertTrue(ShadowLog.getLogsForTag("GdtAd").get(0).msg.contains("no ad"));
		assertMainOpensAfter1500ms();
	}
}
