/*
 * Listens on the microphone and turns a blow into a timed climb through seven levels, reporting to
 * the UI through a Handler. run reads 16-bit mono PCM at 8000 Hz in a loop and turns each buffer
 * into a strength via Tools.calculateStrength, then into a volume level of 0 to 7. isBlowing uses
 * those levels to post START_RECORD and STOP_RECORD, and while a blow lasts the loop posts
 * VOLUMECHANGE with the time-based level and progress. The AudioRecord is static, so later
 * instances reuse an initialized recorder until release nulls it.
 */
package com.daldevik.soundtoy.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class RecordThread extends Thread {
  public static final int VOLUMECHANGE = 1;
  public static final int START_RECORD = 2;
  public static final int STOP_RECORD = 3;
  public static final int SHOW_RESULT = 4;
  /**
   * Shared by every instance; the constructor and run build a new recorder only when this is null
   * or not initialized.
   */
  private static AudioRecord mAudio = null;
  private static final int SAMPLE_RATE_IN_HZ = 8000;
  private static int mBuffSize = 0;
  private int lastVolumeLevel = 0;
  private int mRecordTyp = 0;
  private boolean mRunning = false;
  private int[] timeRecord = new int[9];
  private double[] timeCheck = new double[] { 0, 0.85, 0.90, 0.96, 1.0, 1.1,
      1.2, 1.4, 0 };
  /**
   * Milliseconds each time level lasts, for levels 0 to 6; passing all seven takes more than 84000
   * ms after the blow starts.
   */
  private int[] timeLength = new int[] { 6000, 9000, 12000, 15000, 18000,
      14000, 10000 };
  private boolean mStartRecord = false;
  private Handler mHandler;
  private long startTime = 0;
  private long stopTime = 0;
  private long levelTime = 0;
  private int lastChange = 0;
  /**
   * -1 until the first positive record time; it then climbs one step at a time to 7, after which
   * getTimeLevel no longer changes progress.
   */
  private int lastLevel = -1;
  private int curCount = 0;
  private int curLength = 0;
  private int lengthStand = 0;
  private int[] timePers = new int[] { 15, 15, 20, 20, 13, 12, 5 };
  private int curPer = 0;
  private int standcount = 0;

  public void end() {
    try {
      if (mAudio != null && mAudio.getState() == AudioRecord.STATE_INITIALIZED) {
        mAudio.stop();
      }
      mRunning = false;
      lastLevel = -1;
    } catch (Exception e) {

    }
  }

  public void release() {
    if (mAudio != null && mAudio.getState() == AudioRecord.STATE_INITIALIZED) {
      mAudio.stop();
      mAudio.release();
    }
    this.interrupt();
    System.gc();
    mAudio = null;
  }

  /** Ends the read loop of a thread that is still alive, so a new round can take its place. */
  public void destroy() {
    mRunning = false;
  }

  public RecordThread(Handler handler) {
    if (mAudio == null
        || mAudio.getState() != AudioRecord.STATE_INITIALIZED) {
      mBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
          AudioFormat.CHANNEL_CONFIGURATION_MONO,
          AudioFormat.ENCODING_PCM_16BIT);
      mAudio = new AudioRecord(MediaRecorder.AudioSource.MIC,
          SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
          AudioFormat.ENCODING_PCM_16BIT, mBuffSize + 100);
    }
    mHandler = handler;
  }

  @Override
  public void run() {
    super.run();
    if (mAudio == null
        || mAudio.getState() != AudioRecord.STATE_INITIALIZED) {
      mAudio = new AudioRecord(MediaRecorder.AudioSource.MIC,
          SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
          AudioFormat.ENCODING_PCM_16BIT, mBuffSize);
      if (mAudio == null
          || mAudio.getState() != AudioRecord.STATE_INITIALIZED) {
        return;
      }
    }

    mAudio.startRecording();
    int readCount = 0;
    int volume = 0;
    int volumeLevel = 0;

    byte[] buffer = new byte[mBuffSize];
    mRunning = true;
    lastVolumeLevel = 0;
    mStartRecord = false;
    long curTime = 0;
    long refreshTime = 0;

    long detTime = 500;
    while (mRunning) {
      // A read that returns 0 or an error code leaves volume at 0, which maps to level 0 and
      // counts as quiet.
      readCount = mAudio.read(buffer, 0, mBuffSize);
      volume = 0;
      if (readCount > 0) {
        volume = Tools.calculateStrength(buffer, readCount, 1);
      }
      volumeLevel = getVolumeLevel(volume);

      // 检测吹的动作
      isBlowing(volumeLevel);
      recordLevelTime(volumeLevel);

      curTime = System.currentTimeMillis();
      if (refreshTime == 0) {
        refreshTime = startTime;
      }
      // Once refreshTime picks up a non-zero startTime it never changes, so after the first 500 ms
      // every loop pass posts. Removing queued VOLUMECHANGE messages leaves only the latest.
      if (curTime - refreshTime > detTime && mStartRecord) {
        long time = getRecordTime(curTime);
        int[] rst = getTimeLevel(time);
        Message msg = mHandler.obtainMessage();
        msg.what = VOLUMECHANGE;
        msg.arg1 = rst[0];
        msg.arg2 = rst[1];
        // arg1 carries the time level, arg2 the progress out of 100 and obj the elapsed
        // milliseconds; a level of -1 means no positive elapsed time has been seen yet, and
        // nothing is posted.
        msg.obj = time;
        if (msg.arg1 > -1) {
          mHandler.removeMessages(VOLUMECHANGE);
          mHandler.sendMessage(msg);
        }
      }
      // 将音量level的值赋为新值
      if (volumeLevel != lastVolumeLevel) {
        lastVolumeLevel = volumeLevel;
      }
    }
  }

  /** 由时间得到当前所在level和进度条进度 */
  private int[] getTimeLevel(long recordTime) {
    // The timePers shares add up to 100, so curPer reaches 100 after the last level. Within a
    // level, the extra progress is scaled from its own share and length: 3000 ms into level 0
    // gives 3000 * 15 / 6000 = 7.
    if (lastLevel<0&&recordTime>0) {
      lastLevel = 0;
    }
    int last = 0;
    if (lastLevel >-1 && lastLevel < 7) {
      curLength++;
      long len = recordTime - levelTime;
      // Only one level can advance per call. Example: levelTime 0 and a record time of 6500 exceed
      // level 0's 6000 ms, so curPer becomes 15, lastLevel 1 and levelTime 6500.
      if (len > timeLength[lastLevel]) {
        curPer += timePers[lastLevel++];
        curCount = 0;
        curLength = 0;
        levelTime = recordTime;
      } else if (curPer < 100&& (lastLevel < 6)) {
        // The partial share is added only for levels 0 to 5, so throughout level 6 the reported
        // progress stays at 95.
        last = (int) len * timePers[lastLevel] / timeLength[lastLevel];
      }
      Log.d("level", "time"+recordTime + "progress"+curPer + "change"+levelTime);
    }
    return new int[] { lastLevel, curPer + last };
  }

  /** 得到吹的动作相对于开始的时间 */
  private long getRecordTime(long curTime) {
    long time = 0;
    if (startTime != 0) {
      time = curTime - startTime;
    }
    return time;
  }

  /**
   * Strength above 95 is shifted down by 90: under 22 is level 1, 22 to 40 climbs one level per 4,
   * above 40 one per 8 from 6, capped at 7. Example: 130 gives 40 and 1 + 18/4 = 5; 150 gives 60
   * and 6 + 2 = 8, capped to 7.
   */
  private int getVolumeLevel(float volume) {
    int level = 0;
    if (volume > 95) {
      volume = volume - 90;
      if (volume < 22) {
        level = 1;
      } else if (volume > 40) {
        level = 6 + (int) ((volume - 40) / 8);
      } else {
        level = 1 + (int) ((volume - 22) / 4);
      }
      if (level > 7) {
        level = 7;
      }
    }
    return level;
  }

  /** 检测吹动的有效性 */
  private boolean isBlowing(int curValue) {
    boolean detectState = true;
    if (!mStartRecord) {
      // Silence does not clear standcount here, so a start needs more than 10 non-silent passes in
      // total, the last of them at level 3 or higher.
      if (curValue > 0) {
        standcount++;
      }
      if ((curValue > 2&& standcount > 10)) {
        mStartRecord = true;
        standcount = 0;
        startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(START_RECORD);
      } else {
        detectState = false;
      }
    } else {
      // Any pass at level 3 or more resets the quiet count; the blow ends on a pass below level 2
      // after more than 15 straight passes below level 3.
      if ((curValue < 3)) {
        standcount++;
      } else {
        standcount = 0;
      }
      if ((curValue < 2)&& standcount > 15) {
        mStartRecord = false;
        standcount = 0;
        stopTime = System.currentTimeMillis();
        int[] rst = getTimeLevel(getRecordTime(stopTime));
        Message msg = mHandler.obtainMessage();
        msg.what = STOP_RECORD;
        msg.arg1 = rst[0];
        msg.arg2 = rst[1];
        if (msg.arg1 > -1) {
          mHandler.removeMessages(STOP_RECORD);
          mHandler.sendMessage(msg);
        }
        detectState = false;
      }
    }
    return detectState;
  }

  /** 记录每个level之经历的时间 */
  private void recordLevelTime(int level) {
    if (level > 7 || level <= 0) {
      return;
    }
    timeRecord[level]++;
    timeRecord[8]++;
  }
}
