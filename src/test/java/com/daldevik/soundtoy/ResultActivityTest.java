/*
 * Runs ResultActivity under Robolectric with a chosen level in the LEVEL_FLAG extra. Checks the
 * timed reveal of the result, the again and back buttons, the play counters kept in shared
 * preferences, how often the interstitial is asked for, and sharing to WeChat with and without
 * WeChat installed.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ResultActivity start(int level) {
		Intent i = new Intent(app, ResultActivity.class).putExtra(BlowActivity.LEVEL_FLAG, level);
		// setup runs create, start and resume, so the screen's delayed reveal is timed from here.
		return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
	}

	private static String text(ResultActivity r, int id) {
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	@Test
	public void theResultAppearsInSequenceAndAgainFinishes() {
		ResultActivity r = start(3);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, r.findViewById(R.id.result_icon).getVisibility());
		// Level 3 takes its shout from array_level_4.
		assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.array_level_4))
				.contains(text(r, R.id.result_shout)));
		// At 500 ms the distance is still empty.
		assertEquals("", text(r, R.id.result_blow));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Level 3: 55 + (0..3 + 3) * 3.
		int mm = Integer.parseInt(text(r, R.id.result_blow).replace("mm", ""));
		assertTrue(text(r, R.id.result_blow).endsWith("mm") && mm >= 64 && mm <= 73);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// At 1400 ms the range shows a number from 1 to 4.
		int range = Integer.parseInt(text(r, R.id.result_range));
		assertTrue(range >= 1 && range <= 4);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// At 1700 ms the title for level 3 is entry 3 of array_title.
		assertEquals(app.getResources().getStringArray(R.array.array_title)[3], text(r, R.id.result_title));
		assertEquals(View.INVISIBLE, r.findViewById(R.id.view_new_mark).getVisibility());

		Finger.tap(r, r.findViewById(R.id.result_again));
		assertTrue(r.isFinishing());
	}

	@Test
	public void backAnswers99AndOpensTheMainMenu() {
		ResultActivity r = start(0);
		Finger.tap(r, r.findViewById(R.id.result_back_btn));
		// Back answers its caller with result code 99.
		assertEquals(99, shadowOf(r).getResultCode());
		assertEquals(MainActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}

	@Test
	public void theEighthPlayShowsMarkOneAndCountsIt() {
		// Eight earlier plays are stored first; this start counts the ninth.
		Tools.saveSprInt(app, ShareConst.FLAG_INT_TOTAL, 8);
		ResultActivity r = start(2);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, r.findViewById(R.id.view_new_mark).getVisibility());
		assertEquals(9, Tools.getSprInt(app, ShareConst.FLAG_INT_TOTAL, 0));
		// A level 2 round leaves FLAG_INT_TOTAL_5 untouched.
		assertEquals(0, Tools.getSprInt(app, ShareConst.FLAG_INT_TOTAL_5, 0));
	}

	@Test
	public void theInterstitialIsAskedOnTheFirstAndFourthStart() {
		int[] asked = new int[4];
		for (int n = 0; n < 4; n++) {
			start(1);
			ShadowLooper.idleMainLooper();
			// ShadowLog keeps every line of the test, so each entry is the running count of
			// requests.
			asked[n] = ShadowLog.getLogsForTag("GdtAd").size();
		}
		// Only the first and the fourth start add a request.
		assertEquals("[1, 1, 1, 2]", Arrays.toString(asked));
	}

	@Test
	public void shareWithWeChatSendsAPictureToTheChosenScreen() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registering WeChat's package makes the share button open the panel instead of a toast.
		shadowOf(app.getPackageManager()).installPackage(wx);
		ResultActivity r = start(4);
		// Two seconds let the whole reveal finish before sharing starts.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		View panel = r.findViewById(R.id.result_share_label);
		assertEquals(View.INVISIBLE, panel.getVisibility());

		String[] screens = { "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI" };
		int[] buttons = { R.id.main_btn_friend, R.id.main_btn_timeline };
		// Scene 0 pairs the chat button with the chat screen, scene 1 the timeline button with the
		// timeline screen.
		for (int scene = 0; scene < 2; scene++) {
			Finger.tap(r, r.findViewById(R.id.result_share));
			assertEquals(View.VISIBLE, panel.getVisibility());
			Finger.tap(r, r.findViewById(buttons[scene]));
			assertEquals(View.INVISIBLE, panel.getVisibility());
			Intent send = shadowOf(r).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(screens[scene], send.getComponent().getClassName());
			Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The sent picture must be a file that decodes, the share.png that ShareTools wrote.
			assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
		}
		Finger.tap(r, r.findViewById(R.id.result_share));
		// Cancel hides the panel without sending anything.
		Finger.tap(r, r.findViewById(R.id.btn_share_cancel));
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void shareWithoutWeChatOnlyTellsSo() {
		ResultActivity r = start(4);
		Finger.tap(r, r.findViewById(R.id.result_share));
		assertEquals(app.getString(R.string.text_no_wx), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.result_share_label).getVisibility());
	}
}
