// Stand-in for the Adwo ad SDK's banner (the real SDK is not served): an empty strip 50dp high,
// as wide as it is given.
package com.sixth.adwoad;

import android.content.Context;
import android.view.View;

public class AdwoAdView extends View {
	public AdwoAdView(Context context, String publisherId, boolean testMode, int refreshInterval) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}
}
