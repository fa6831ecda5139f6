// Stand-in for the GDT ad SDK's interstitial (the real SDK is not served): every request is
// logged and answered "no ad" through the listener.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.util.Log;

public class InterstitialAD {
	public static final int NO_AD = 501;
	private AbstractInterstitialADListener mListener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		Log.d("GdtAd", "interstitial requested: no ad");
		if (mListener != null) {
			mListener.onNoAD(NO_AD);
		}
	}

	/** Never reached: no ad is ever received. */
	public void show() {
	}
}
