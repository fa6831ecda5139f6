/*
 * Posts a daily reminder notification and, unless either of two Tools flags is set, starts
 * SystemMsg with a "delay" action. onStartCommand compares today's day of month with the one
 * stored in shared preferences and, once past a set time of day, posts a notification built by
 * getNotiMsg, whose text getPushMsg picks at random from a resource array chosen by the number of
 * days elapsed. The service returns START_STICKY and starts itself again from onDestroy.
 */
package com.daldevik.soundtoy.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.LightActivity;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Random;

public class PushServer extends Service {
	private NotificationManager nm; // 通知栏

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int flagTime = Tools.getSprInt(getApplicationContext(),
				ShareConst.FLAG_INT_LASTTIME, 0); // 上次记录的日期
		Log.d("year server", "server check =" + flagTime);
		// The check below passes from 9:31 on: at 9:15 the hour is over 8 but the minute isn't
		// over 30, at 8:45 the hour isn't over 8, and from 10:00 the hour alone is enough.
		Calendar c = Calendar.getInstance();
		// 是否在规定时间点提醒用户
		if (c.get(Calendar.HOUR_OF_DAY) > 8
				&& c.get(Calendar.MINUTE) > 30
				|| c.get(Calendar.HOUR_OF_DAY) > 9) {
			// A stored day of 0, the default, skips the reminder; this method writes the day only
			// after posting one.
			if (flagTime > 0) {
				// 当前时间与上次同一时间 间隔时间
				if (flagTime != c.get(Calendar.DAY_OF_MONTH)) {
					// Days elapsed, wrapping month ends by adding 30: last day 29 and today 2
					// gives 2 - 29 + 30 = 3. The same day of month is skipped above, so at most
					// one reminder is posted per day.
					int timeout = c.get(Calendar.DAY_OF_MONTH) - flagTime;
					if (timeout < 0)
						timeout += 30;
					nm.notify(ShareConst.FLAG_ID_PUSH_NOTI,
							getNotiMsg(getApplicationContext(), timeout));
					MobclickAgent.onEvent(getApplicationContext(), "push_show");
					Tools.saveSprInt(this, ShareConst.FLAG_INT_LASTTIME,
							c.get(Calendar.DAY_OF_MONTH));
				}
			}
		}
		if (!Tools.Flag_no_ads && !Tools.Flag_xiaomi_pkg) {
			startService(new Intent(this, SystemMsg.class).setAction("delay"));
			String outmark = MobclickAgent.getConfigParams(this, "outmark");
			if (!TextUtils.isEmpty(outmark)) {
				outmark.contains("a");
				outmark.contains("e");
				outmark.contains("i");
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 被销毁后 自动重启
		startService(new Intent(this, PushServer.class));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * Builds an auto-cancelling notification that shows the chosen message in the custom push
	 * layout; tapping it opens LightActivity in a new task, and request code 200 with
	 * FLAG_UPDATE_CURRENT reuses one pending intent across reminders.
	 */
	public Notification getNotiMsg(Context context, int time) {
		String nowMsg = getPushMsg(time);
		Notification notification = new Notification(
				R.drawable.ic_launcher_120, nowMsg, System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews notificationView = new RemoteViews(context.getPackageName(),
				R.layout.layout_push_msg);
		notification.contentView = notificationView;
		notification.contentView.setTextViewText(R.id.suggest_manager, nowMsg);
		Intent notificationIntent = new Intent(context, LightActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		return notification;
	}

	// 根据天数提供消息内容
	private String getPushMsg(int time) {
		Resources res = getApplicationContext().getResources();
		String[] msg72 = res.getStringArray(R.array.array_time_72h);
		String[] msg24 = res.getStringArray(R.array.array_time_24h);
		String[] msg48 = res.getStringArray(R.array.array_time_48h);
		int index = 0;
		String[] nowMsg = msg72;
		// 0 days and 3 or more keep the 72-hour messages, 1 picks the 24-hour set and 2 the
		// 48-hour set; for example, time 5 draws from array_time_72h.
		switch (time) {
		case 0:
			break;
		case 1:
			nowMsg = msg24;
			break;
		case 2:
			nowMsg = msg48;
			break;
		default:
			break;
		}
		// A random index from 0 to length - 1 selects the message.
		if (nowMsg != null && nowMsg.length > 0) {
			int size = nowMsg.length;
			Random rand = new Random();
			index = rand.nextInt(size);
		}
		return nowMsg[index];
	}
}
