/*
 * Checks the comic reader: paging with the buttons and by fling, the page counter "n/8", the
 * full-size view of a page, the single ad request of page 4 logged under AdwoAd, and the bottom
 * banner that the online value banner_qh turns on.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.views.SingleScrollGallery;
import com.sixth.adwoad.AdwoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest {

	/**
	 * The counter shows the gallery position plus one over the page count, so position 1 reads
	 * "2/8".
	 */
	private static String counter(ReadingActivity r) {
		return ((TextView) r.findViewById(R.id.tv_page_num)).getText().toString();
	}

	private static void click(ReadingActivity r, int id, int times) {
		for (int i = 0; i < times; i++) {
			Finger.tap(r, r.findViewById(id));
		}
	}

	@Test
	public void buttonsTurnPagesWithinTheEndsAndATapShowsThePageFullSize() {
		ReadingActivity r = Robolectric.setupActivity(ReadingActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals("1/8", counter(r));
		// The left button on the first page leaves the reader there.
		click(r, R.id.btn_control_left, 1);
		assertEquals("1/8", counter(r));

		// A fast, short swipe to the left (a fling) on the shown page moves one page.
		SingleScrollGallery gallery = r.findViewById(R.id.sg_main_page);
		View full = r.findViewById(R.id.reading_full_view);
		Finger.swipeLeft(r, gallery.getSelectedView());
		// The gallery's scroll reposts itself at once: let the clock run between its steps.
		for (int i = 0; i < 300; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("2/8", counter(r));
		// The swipe did not count as a tap, so the full view stays hidden.
		assertEquals(View.INVISIBLE, full.getVisibility());
		click(r, R.id.btn_control_right, 1);
		assertEquals("3/8", counter(r));
		// Pages 1 to 3 make no ad request.
		assertEquals(0, ShadowLog.getLogsForTag("AdwoAd").size());
		click(r, R.id.btn_control_right, 1);
		assertEquals("4/8", counter(r));
		// Page 4 asks once; a touch on it and the binds it brings ask no more.
		Finger.tap(r, gallery.getSelectedView());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Finger.tap(r, full);
		assertEquals("4/8", counter(r));
		assertEquals(1, ShadowLog.getLogsForTag("AdwoAd").size());
		// Four presses reach page 8; the fifth finds the last page and stays.
		click(r, R.id.btn_control_right, 5);
		assertEquals("8/8", counter(r));
		// Positions count from 0, so page 8 is position 7.
		assertEquals(7, gallery.getSelectedItemPosition());

		Finger.tap(r, gallery.getSelectedView());
		// A tap on the shown page opens the full view; a tap on the full view closes it.
		assertEquals(View.VISIBLE, full.getVisibility());
		Finger.tap(r, full);
		assertEquals(View.INVISIBLE, full.getVisibility());
	}

	@Test
	public void theBannerShowsOnlyWithTheOnlineValue() {
		ViewGroup ads = Robolectric.setupActivity(ReadingActivity.class).findViewById(R.id.ads_reading_btm);
		// Without banner_qh, no banner is added.
		assertEquals(0, ads.getChildCount());

		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.edit().putString("banner_qh", "1").commit();
		ReadingActivity r = Robolectric.setupActivity(ReadingActivity.class);
		ads = r.findViewById(R.id.ads_reading_btm);
		assertTrue(ads.getChildAt(0) instanceof AdwoAdView);
		// The strip leaves the buttons their room.
		click(r, R.id.btn_control_right, 1);
		assertEquals("2/8", counter(r));
	}
}
