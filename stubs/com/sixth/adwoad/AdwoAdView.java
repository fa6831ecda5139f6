// Stand-in for the Adwo ad SDK's banner (the real SDK is not served): an empty view.
package com.sixth.adwoad;

import android.content.Context;
import android.view.View;

public class AdwoAdView extends View {
	public AdwoAdView(Context context, String publisherId, boolean testMode, int refreshInterval) {
		super(context);
	}
}
