// Stand-in for Umeng analytics and its online config (the real SDK and its server can't be had
// here). Events are only logged; the online values are read from the app's own SharedPreferences
// file "umeng_online_config", which takes the config server's place.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String event) {
		Log.d(TAG, "event " + event);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** There is no config server to ask: the values are the ones already in the file. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The online value, or "" when it is unset. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.getString(key, "");
	}
}
