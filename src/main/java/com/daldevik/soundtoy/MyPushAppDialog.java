/*
 * Shows a download prompt over an activity that has no layout of its own. Confirm reads the push
 * data from AdSetHelper and starts DownFileNotyServiece with the url, the source and the dialog
 * title. However the dialog closes, the activity then finishes.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.server.DownFileNotyServiece;
import com.daldevik.soundtoy.utils.AdSetHelper;

/**
 * Opened from the app promotion notification: asks whether to download the promoted app, and on
 * confirm hands its url to DownFileNotyServiece.
 */
public class MyPushAppDialog extends Activity {
	/**
	 * Extra key carried by the promotion notification's intent; this activity never reads it.
	 */
	public static final String FLAG_PUSH_CLICK = "push click";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.text_game_title)
				.setMessage(R.string.guide_game_msg)
				.setPositiveButton(R.string.dialog_enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The push data is read when the button is clicked, not at creation; entry
						// 1 is passed as the url and entry 2 as the source.
						String[] data = new AdSetHelper(MyPushAppDialog.this).getPushData();
						Intent i = new Intent(MyPushAppDialog.this, DownFileNotyServiece.class);
						i.putExtra("url", data[1]);
						i.putExtra("title", getString(R.string.text_game_title));
						i.putExtra("from", data[2]);
						startService(i);
					}
				})
				.setNegativeButton(R.string.text_cancel, null).create();
		// Confirm, cancel and back all end here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
}
