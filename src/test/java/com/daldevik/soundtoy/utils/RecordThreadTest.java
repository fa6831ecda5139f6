/*
 * Robolectric tests of RecordThread's blow detection. A scripted microphone is fed in through
 * ShadowAudioRecord, and what the thread sends to its Handler is caught. record starts the thread
 * and waits until the script plus 30 silent reads are consumed. It then ends and joins the thread,
 * releases it, and checks that the AudioRecord was handed back. The shared reads counter ties each
 * caught message to the read before it, and clearSource after every test removes the provider so
 * it cannot reach the next test.
 */
package com.daldevik.soundtoy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RecordThreadTest {
	private static final short LOUD = 30000;
	/** Heard as level 2: counted before a blow, yet too weak to start one. */
	private static final short LEVEL_2 = 2800;

	/**
	 * This counter is written on the recording thread and read by the handler and the test thread,
	 * hence atomic.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	/** START_RECORD and STOP_RECORD, each with the read that sent it. */
	private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	/** The microphone plays the script, one value a read of about 2 ms, then silence. */
	private RecordThread record(final short... script) throws InterruptedException {
		// A one-element array, so the provider lambda can hand out the AudioRecord for the final
		// state check.
		final AudioRecord[] heard = new AudioRecord[1];
		final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Reads are numbered from 0, so right after the read of script[n] the counter is
				// n+1. That is the number written next to each message.
				int n = reads.getAndIncrement();
				short v = n < script.length ? script[n] : 0;
				// Every 16-bit sample in the buffer gets the value v, low byte first. The i + 1
				// bound leaves an odd trailing byte untouched.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) v;
					data[i + 1] = (byte) (v >> 8);
				}
				try {
					// Pacing each read at about 2 ms keeps the polling loop below from falling far
					// behind the thread.
					Thread.sleep(2);
				} catch (InterruptedException e) {
					// This re-raises the interrupt flag so the recording thread can still see it.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		};
		// The provider keeps the recorder it is handed, so its state can be checked after release.
		ShadowAudioRecord.setSourceProvider(recorder -> {
			heard[0] = recorder;
			return source;
		});
		RecordThread thread = new RecordThread(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// VOLUMECHANGE is left out, so only START_RECORD and STOP_RECORD reach the list.
				if (msg.what != RecordThread.VOLUMECHANGE) {
					sent.add(msg.what + "@" + reads.get());
				}
				return true;
			}
		});
		thread.start();
		// Thirty silent reads past the script give STOP_RECORD room to be sent. In the blow test
		// the script is 27 long, so the wait ends near read 57, after the stop at 43.
		while (reads.get() < script.length + 30) {
			Thread.sleep(5);
		}
		thread.end();
		// The 2 s bound means a thread that ignores end fails the assertion instead of hanging the
		// test.
		thread.join(2000);
		assertFalse(thread.isAlive());
		// Release comes only after the thread has stopped reading.
		thread.release();
		// The microphone is handed back.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, heard[0].getState());
		return thread;
	}

	private static short[] repeat(int n, short v, short[] then) {
		short[] s = new short[n + then.length];
		// Example: repeat(2, v, {w}) gives {v, v, w}.
		Arrays.fill(s, 0, n, v);
		System.arraycopy(then, 0, s, n, then.length);
		return s;
	}

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void aWeakSoundNeverStartsARound() throws Exception {
		// Sixty reads at LEVEL_2 never start a round, so no STOP_RECORD can follow either.
		record(repeat(60, LEVEL_2, new short[0]));
		assertEquals("[]", sent.toString());
	}

	@Test
	public void aBlowStartsOnItsEleventhLoudReadAndOnlyALongSilenceStopsIt() throws Exception {
		// 11 loud reads, a pause of 15 quiet reads, one loud read, then silence.
		short[] script = repeat(11, LOUD, repeat(15, (short) 0, new short[] { LOUD }));
		// The pause of 15 quiet reads is one short of the stop length, so the round carries on
		// through the lone loud read.
		record(script);
		// The 16th quiet read after the last loud one (read 27) stops the round.
		assertEquals("[" + RecordThread.START_RECORD + "@11, " + RecordThread.STOP_RECORD + "@43]", sent.toString());
	}
}
