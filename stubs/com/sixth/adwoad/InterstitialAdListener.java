// Stand-in for the Adwo ad SDK's interstitial listener (the real SDK is not served).
package com.sixth.adwoad;

public interface InterstitialAdListener {
	void onReceiveAd();

	void onLoadAdComplete();

	void onFailedToReceiveAd(ErrorCode errorCode);

	void OnShow();

	void onAdDismiss();
}
