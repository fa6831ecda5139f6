// Stand-in for the Adwo ad SDK's error (the real SDK is not served): the reason an ad failed.
package com.sixth.adwoad;

public class ErrorCode {
	private final String mMessage;

	public ErrorCode(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
