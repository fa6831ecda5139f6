/*
 * Shows a full-screen splash and then moves to MainActivity. When Tools.Flag_no_ads is set, it
 * shows a bundled background and continues after 1.5 s. Otherwise a SplashAD fills the background
 * view, and its dismiss callback (after 100 ms) or no-ad callback (after 1.5 s) posts the same
 * message 0, which starts MainActivity in a new task and finishes this screen.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class LightActivity extends Activity implements SplashADListener {
	private View mBg;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent i = new Intent(LightActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private SplashAD splashAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_light);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_light);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		mBg = findViewById(R.id.light_bg);
		if (Tools.Flag_no_ads) {
			mBg.setBackgroundDrawable(bd);
			handler.sendEmptyMessageDelayed(0, 1500L);
		}else
			splashAD = new SplashAD(this, (ViewGroup) mBg, "YOUR_GDT_APP_ID",
					"YOUR_GDT_SPLASH_POS_ID", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping message 0 keeps a destroyed splash from starting MainActivity afterwards.
		handler.removeMessages(0);
		if (mBg != null) {
			// The background is detached before its bitmap is recycled, so the view no longer
			// draws it.
			BitmapDrawable bd = (BitmapDrawable) mBg.getBackground();
			mBg.setBackgroundDrawable(null);
			if (bd != null) {
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		System.gc();
	}

	@Override
	public void onADDismissed() {
		handler.sendEmptyMessageDelayed(0, 100L);

	}

	@Override
	public void onNoAD(int errorCode) {
		// Without an ad, waits the same 1.5 s as the no-ads path before moving on.
		handler.sendEmptyMessageDelayed(0, 1500L);
	}

	@Override
	public void onADPresent() {
	}

}
