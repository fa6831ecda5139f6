// Stand-in for the GDT ad SDK's splash ad (the real SDK is not served): the request is logged and
// answered "no ad" through the listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class SplashAD {
	public static final int NO_AD = 501;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
			SplashADListener listener) {
		Log.d("GdtAd", "splash requested: no ad");
		listener.onNoAD(NO_AD);
	}
}
