// Stand-in for the GDT ad SDK's interstitial listener (the real SDK is not served).
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onADReceive();

	public abstract void onNoAD(int errorCode);
}
