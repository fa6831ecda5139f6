// Stand-in for the Adwo ad SDK's interstitial (the real SDK is not served): every request is
// logged and answered "no ad" through the listener.
package com.sixth.adwoad;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private final InterstitialAdListener mListener;

	public InterstitialAd(Context context, String publisherId, boolean testMode,
			InterstitialAdListener listener) {
		mListener = listener;
	}

	public void setDesireAdForm(byte form) {
	}

	public void setDesireAdType(byte type) {
	}

	public void prepareAd() {
		Log.d("AdwoAd", "interstitial requested: no ad");
		mListener.onFailedToReceiveAd(new ErrorCode("no ad"));
	}

	/** Never reached: no ad is ever loaded. */
	public void displayAd() {
	}

	public void dismiss() {
	}
}
