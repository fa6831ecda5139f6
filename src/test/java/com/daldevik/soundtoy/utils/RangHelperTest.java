/*
 * Robolectric tests of RangHelper's counters and marks, all read and written through
 * Tools.saveSprInt and getSprInt with 0 as the default. setRecord raises a total and per-level
 * counters. checkMarkRelease compares one counter per mark against a fixed threshold. getNewMark
 * returns one newly opened mark per call and raises that mark's own counter by one.
 */
package com.daldevik.soundtoy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangHelperTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private int get(String key) {
		return Tools.getSprInt(app, key, 0);
	}

	private void set(String key, int value) {
		Tools.saveSprInt(app, key, value);
	}

	@Test
	public void aRecordCountsItsLevelAndEveryLevelFromFourUpToIt() {
		// Level 7 raises TOTAL_7, TOTAL_6, TOTAL_5 and TOTAL_4, while level 5 raises TOTAL_5 and
		// TOTAL_4. Level 2 is below four, so it only adds to TOTAL. That gives TOTAL 3, TOTAL_5
		// and TOTAL_4 2, and TOTAL_7 and TOTAL_6 1.
		RangHelper.setRecord(app, 7);
		RangHelper.setRecord(app, 5);
		RangHelper.setRecord(app, 2);
		assertEquals(3, get(ShareConst.FLAG_INT_TOTAL));
		assertEquals(1, get(ShareConst.FLAG_INT_TOTAL_7));
		assertEquals(1, get(ShareConst.FLAG_INT_TOTAL_6));
		assertEquals(2, get(ShareConst.FLAG_INT_TOTAL_5));
		assertEquals(2, get(ShareConst.FLAG_INT_TOTAL_4));
		// No counter has reached a threshold, so only mark 0 can be picked.
		assertEquals(0, get(ShareConst.FLAG_MARK_NUM));
	}

	@Test
	public void marksUnlockAtTheirThresholds() {
		String[] counters = { ShareConst.FLAG_INT_TOTAL, ShareConst.FLAG_INT_TOTAL_7,
				ShareConst.FLAG_INT_TOTAL_5, ShareConst.FLAG_INT_TOTAL_6 };
		// Mark n belongs to counters[n-1]: mark 1 opens at TOTAL 8, mark 2 at TOTAL_7 35, mark 3
		// at TOTAL_5 25 and mark 4 at TOTAL_6 15. Counters stay at their thresholds across
		// iterations, so each mark is checked with the earlier ones already open.
		int[] thresholds = { 8, 35, 25, 15 };
		// Mark 0 is open with every counter at 0.
		assertTrue(RangHelper.checkMarkRelease(app, 0));
		for (int mark = 1; mark <= 4; mark++) {
			set(counters[mark - 1], thresholds[mark - 1] - 1);
			assertFalse(RangHelper.checkMarkRelease(app, mark));
			set(counters[mark - 1], thresholds[mark - 1]);
			assertTrue(RangHelper.checkMarkRelease(app, mark));
		}
	}

	@Test
	public void aNewMarkIsReportedOnceAndOnlyItsOwnCounterMoves() {
		set(ShareConst.FLAG_INT_TOTAL, 8);
		set(ShareConst.FLAG_INT_TOTAL_5, 3);
		// TOTAL at 8 opens mark 1, while TOTAL_5 at 3 is far from 25. Reporting mark 1 raises
		// TOTAL to 9 and leaves TOTAL_5 alone. The next call finds no new mark and returns 0.
		assertEquals(1, RangHelper.getNewMark(app));
		assertEquals(9, get(ShareConst.FLAG_INT_TOTAL));
		assertEquals(3, get(ShareConst.FLAG_INT_TOTAL_5));
		assertEquals(0, RangHelper.getNewMark(app));

		// Mark 2 (MARK_7) goes before mark 4 (MARK_6).
		set(ShareConst.FLAG_INT_TOTAL_7, 35);
		set(ShareConst.FLAG_INT_TOTAL_6, 15);
		// With marks 2 and 4 both open, one mark comes back per call. TOTAL_7 goes from 35 to 36
		// while mark 2 is reported.
		assertEquals(2, RangHelper.getNewMark(app));
		assertEquals(4, RangHelper.getNewMark(app));
		assertEquals(36, get(ShareConst.FLAG_INT_TOTAL_7));
	}
}
