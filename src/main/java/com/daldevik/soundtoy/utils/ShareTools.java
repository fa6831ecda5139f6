/*
 * Writes the picture to the app's files as share.png and sends it to one of WeChat's share screens
 * by explicit component. isWxInstalled lets a caller check for WeChat before it calls shareWxSdk.
 */
package com.daldevik.soundtoy.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture to WeChat through its own share screens: a chat (scene 0) or the timeline
 * (scene 1).
 */
public class ShareTools {
	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String WX_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String WX_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String PIC_NAME = "share.png";
	private Activity mActivity;

	public ShareTools(Activity activity) {
		mActivity = activity;
	}

	public boolean isWxInstalled() {
		return Tools.isAppInstall(mActivity, WX_PACKAGE);
	}

	/**
	 * Saves the picture where WeChat may read it and opens WeChat's screen for the scene.
	 */
	public void shareWxSdk(int scene, Bitmap picture) {
		try {
			// Every share overwrites the same file, so only the latest picture is kept.
			FileOutputStream fos = mActivity.openFileOutput(PIC_NAME, Activity.MODE_WORLD_READABLE);
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If writing fails, no share screen is opened.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Scene 1 picks the timeline; 0 and any other value pick a chat.
		intent.setComponent(new ComponentName(WX_PACKAGE, scene == 1 ? WX_TIMELINE : WX_CHAT));
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mActivity.getFileStreamPath(PIC_NAME)));
		mActivity.startActivity(intent);
	}
}
