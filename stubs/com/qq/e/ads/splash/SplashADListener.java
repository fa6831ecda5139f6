// Stand-in for the GDT ad SDK's splash listener (the real SDK is not served).
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADPresent();

	void onADDismissed();

	void onNoAD(int errorCode);
}
