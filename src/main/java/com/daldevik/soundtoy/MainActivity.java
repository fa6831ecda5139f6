/*
 * Shows the main menu, whose two buttons open the blow game and the comic reader. On every
 * creation it writes today's day of the month to shared preferences, then starts PushServer and
 * UpdateMsg, in that order.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.server.PushServer;
import com.daldevik.soundtoy.server.UpdateMsg;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;

import java.util.Calendar;

/**
 * Main menu: opens the blow game and the comic reader. It stores today as the last day the app
 * was used, which PushServer compares with today before it reminds, and starts the services.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		findViewById(R.id.btn_strength).setOnClickListener(this);
		findViewById(R.id.btn_cartoon).setOnClickListener(this);
		// Only the day of the month is kept, 1 to 31, so the 5th of one month and the 5th of the
		// next store the same number.
		Tools.saveSprInt(this, ShareConst.FLAG_INT_LASTTIME,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		startService(new Intent(this, PushServer.class));
		startService(new Intent(this, UpdateMsg.class));
	}

	@Override
	public void onClick(View v) {
		// A click from any other view id does nothing.
		switch (v.getId()) {
		case R.id.btn_strength:
			startActivity(new Intent(this, BlowActivity.class));
			break;
		case R.id.btn_cartoon:
			startActivity(new Intent(this, ReadingActivity.class));
			break;
		}
	}

}
