package com.daldevik.soundtoy;

import android.app.Application;

import com.daldevik.soundtoy.utils.Tools;

public class BaseApp extends Application {

	/**
	 * Adwo publisher id of the banner and interstitial ads.
	 */
	public static final String Adwo_PID = "YOUR_ADWO_PUBLISHER_ID";

	@Override
	public void onCreate() {
		super.onCreate();
		Tools.checkPackage(this);
	}

}
