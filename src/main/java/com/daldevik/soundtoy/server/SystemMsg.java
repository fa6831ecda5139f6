/*
 * Arms a one-minute timer on a Handler of the main thread. When it fires, the push runs
 * AdSetHelper.getUmList and then Tools.setNotiMsg with "app_push", and the service stops itself.
 */
package com.daldevik.soundtoy.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.daldevik.soundtoy.utils.AdSetHelper;
import com.daldevik.soundtoy.utils.Tools;

/**
 * Started by PushServer with the action "delay": after DELAY_MS it copies the online values and
 * posts the app promotion notification, which Tools shows only while "app_push" is "1".
 */
public class SystemMsg extends Service {
	public static final long DELAY_MS = 60 * 1000L;
	private Handler mHandler = new Handler();
	private Runnable mPush = new Runnable() {
		@Override
		public void run() {
			new AdSetHelper(SystemMsg.this).getUmList();
			Tools.setNotiMsg(SystemMsg.this, "app_push");
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ("delay".equals(intent.getAction())) {
			// Removing first means a repeated "delay" restarts the minute instead of queueing a
			// second push.
			mHandler.removeCallbacks(mPush);
			mHandler.postDelayed(mPush, DELAY_MS);
		} else {
			// Any other action stops the service, and onDestroy then drops a push that is still
			// waiting.
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mPush);
	}
}
