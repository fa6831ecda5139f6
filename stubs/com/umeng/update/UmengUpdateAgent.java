// Stand-in for the Umeng update SDK and its server (neither can be had here). The published
// release is read from the SharedPreferences file "umeng_update" (int "version_code", "version",
// "update_log") and compared with the app's own versionCode.
package com.umeng.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	/** The stand-in shows no dialog of its own, so there is nothing to switch. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Answers 0 with the release when the published one is newer than the app, else 1. */
	public static void update(Context context) {
		SharedPreferences published = context.getSharedPreferences("umeng_update",
				Context.MODE_PRIVATE);
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = Integer.MAX_VALUE;
		}
		if (sListener == null) {
			return;
		}
		if (published.getInt("version_code", 0) > installed) {
			sListener.onUpdateReturned(0, new UpdateResponse(published.getString("version", ""),
					published.getString("update_log", "")));
		} else {
			sListener.onUpdateReturned(1, null);
		}
	}
}
