/*
 * Runs BlowActivity under Robolectric against a fake microphone whose loudness the test sets in
 * sAmplitude. Rounds run on the recorder's own thread, so each check polls with waitFor, which
 * idles the main looper so the screen's updates land. Tests that pass a Semaphore give the
 * recorder one read per polling pass and let each read advance Robolectric's clock, so level
 * timing follows the sound and not the wall clock. quiet resets both after each test.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;
import com.sixth.adwoad.AdwoAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BlowActivityTest {
	/** 16-bit samples that the microphone hears; 30000 is a loud blow, 0 silence. */
	static volatile short sAmplitude;

	/**
	 * With turns, each read waits for a turn (one a pass of waitFor) and then takes the time of
	 * its sound on Robolectric's clock: 8000 samples of 2 bytes a second.
	 */
	static void feedMicrophone(final Semaphore turns) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				short v = sAmplitude;
				// Each 16-bit sample is written low byte first; the bound stops one short of an
				// odd last byte, which stays as it was.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) v;
					data[i + 1] = (byte) (v >> 8);
				}
				if (turns != null) {
					try {
						// A wait that times out gives up after 10 s and lets the read go on
						// anyway.
						turns.tryAcquire(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					// A 1600-byte read is 800 samples, so it moves the clock by 1600 / 16 = 100
					// ms.
					ShadowSystemClock.advanceBy(Duration.ofMillis(size / 16));
				}
				return size;
			}
		});
	}

	/**
	 * Polls without turns and sleeps 10 ms a pass, so it gives up after about 10 s of wall time.
	 */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		waitFor(null, cond);
	}

	/** Runs the main looper while the recorder's thread works, until cond holds. */
	static void waitFor(Semaphore turns, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			// A permit is added only when none is left, so the recorder is never more than one
			// read ahead of the looper.
			if (turns != null && turns.availablePermits() == 0) {
				turns.release();
			}
			Thread.sleep(turns == null ? 10 : 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After 1000 passes without the condition, this fails the test.
		assertTrue(cond.getAsBoolean());
	}

	/** Opens the screen on a microphone fed by turns, taps Start and runs the countdown. */
	static ActivityController<BlowActivity> startRound(Semaphore turns) {
		feedMicrophone(turns);
		ActivityController<BlowActivity> controller = Robolectric.buildActivity(BlowActivity.class).setup();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Finger.tap(controller.get(), controller.get().findViewById(R.id.btn_blow_start));
		// 4000 ms covers the countdown; the first test sees the progress bar only after it has
		// passed.
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		return controller;
	}

	@After
	public void quiet() {
		// sAmplitude is static, so a loud value would otherwise carry into the next test's
		// microphone.
		sAmplitude = 0;
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void aBlowThenSilenceSavesTheRecordAndOpensTheResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without turns, the reads leave Robolectric's clock alone.
		feedMicrophone(null);
		ActivityController<BlowActivity> controller = Robolectric.buildActivity(BlowActivity.class).setup();
		BlowActivity blow = controller.get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		final ProgressBar progress = blow.findViewById(R.id.pb_blow);
		final AnimationDrawable flower = (AnimationDrawable) blow.findViewById(R.id.iv_flower).getBackground();

		Finger.tap(blow, blow.findViewById(R.id.btn_blow_start));
		assertEquals(View.VISIBLE, blow.findViewById(R.id.v_blow_ready).getVisibility());
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, progress.getVisibility());

		sAmplitude = 30000;
		waitFor(flower::isRunning);
		waitFor(() -> progress.getProgress() > 0);
		// Level 0 lasts 6 s of blowing (the recorder keeps real time) and gives 15%.
		waitFor(() -> progress.getProgress() >= 15);
		sAmplitude = 0;
		waitFor(() -> blow.findViewById(R.id.v_blow_end).getVisibility() == View.VISIBLE);
		// A single round raises the play count FLAG_INT_TOTAL to 1.
		assertEquals(1, Tools.getSprInt(app, ShareConst.FLAG_INT_TOTAL, 0));

		// Idling 800 ms lets the delayed start of ResultActivity run; the test expects level 1
		// after the 15% mark.
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		Intent result = shadowOf(blow).getNextStartedActivityForResult().intent;
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra(BlowActivity.LEVEL_FLAG, -1));
		controller.pause().stop().destroy();
	}

	@Test
	@Config(instrumentedPackages = "com.daldevik.soundtoy") // the app reads Robolectric's clock
	public void aBlowHeldAt100PercentEndsTheRound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// It starts with no permits, so the recorder's first read waits until waitFor releases
		// one.
		Semaphore turns = new Semaphore(0);
		ActivityController<BlowActivity> controller = startRound(turns);
		final BlowActivity blow = controller.get();
		final ProgressBar progress = blow.findViewById(R.id.pb_blow);

		sAmplitude = 30000;
		waitFor(turns, () -> progress.getProgress() == 100);
		waitFor(turns, () -> blow.findViewById(R.id.v_blow_end).getVisibility() == View.VISIBLE);
		assertEquals(blow.getString(R.string.text_blow_end),
				((TextView) blow.findViewById(R.id.tx_blow_shout)).getText().toString());
		// A round that reaches 100% adds to FLAG_INT_TOTAL_7.
		assertTrue(Tools.getSprInt(app, ShareConst.FLAG_INT_TOTAL_7, 0) > 0);

		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		// Level 7 stays locked until mark 2 is released.
		assertEquals(6, shadowOf(blow).getNextStartedActivityForResult().intent.getIntExtra(BlowActivity.LEVEL_FLAG, -1));
		controller.pause().stop().destroy();
	}

	@Test
	@Config(instrumentedPackages = "com.daldevik.soundtoy")
	public void leavingJustAfterALevelRiseDropsItsLabel() throws Exception {
		Semaphore turns = new Semaphore(0);
		ActivityController<BlowActivity> controller = startRound(turns);
		final BlowActivity blow = controller.get();
		final View girl = blow.findViewById(R.id.iv_girl);

		sAmplitude = 30000;
		// Frames wait for the clock, so the girl's grow animation stays on when the level rises;
		// her label would follow 300 ms later.
		ShadowChoreographer.setPaused(true);
		// waitFor returns as soon as the grow animation is set, right after the level rises.
		waitFor(turns, () -> girl.getAnimation() != null);
		controller.pause().stop();
		// While the screen is stopped, the 300 ms in which the label would have been posted pass.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Lets every read still waiting for a turn return at once.
		turns.release(100);
		controller.restart().resume();
		// Back on screen, the shout still shows the start text: the risen level's label was
		// dropped.
		assertEquals(blow.getString(R.string.text_blow_start),
				((TextView) blow.findViewById(R.id.tx_blow_shout)).getText().toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void theBannerMovesToTheTopForARoundAndBackOnReturn() {
		// The online value banner_qh set to "1" turns the banner on.
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.edit().putString("banner_qh", "1").commit();
		ActivityController<BlowActivity> controller = Robolectric.buildActivity(BlowActivity.class).setup();
		BlowActivity blow = controller.get();
		ViewGroup top = blow.findViewById(R.id.ads_blow_top);
		ViewGroup btm = blow.findViewById(R.id.ads_blow_btm);
		assertTrue(btm.getChildAt(0) instanceof AdwoAdView);

		Finger.tap(blow, blow.findViewById(R.id.btn_blow_start));
		assertEquals(View.VISIBLE, blow.findViewById(R.id.v_blow_ready).getVisibility());
		// Tapping Start moves the banner from the bottom strip to the top one.
		assertEquals(0, btm.getChildCount());
		assertTrue(top.getChildAt(0) instanceof AdwoAdView);

		// Coming back to the screen ends the round's layout and puts the banner back at the
		// bottom.
		controller.pause().stop().restart().resume();
		assertEquals(0, top.getChildCount());
		assertTrue(btm.getChildAt(0) instanceof AdwoAdView);
		controller.pause().stop().destroy();
	}

	@Test
	public void backOpensTheMainMenu() {
		ActivityController<BlowActivity> controller = Robolectric.buildActivity(BlowActivity.class).setup();
		BlowActivity blow = controller.get();
		// Calls onKeyDown directly, so no key event travels through the window.
		blow.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(blow).getNextStartedActivity().getComponent().getClassName());
		assertTrue(blow.isFinishing());
		controller.pause().stop().destroy();
	}
}
