/*
 * Asks the Umeng update agent for a newer version and, when one exists, posts a notification that
 * uses the version as ticker text and shows the update log in the custom push layout, opening
 * LightActivity on tap. The listener has to be registered before update() is called, and the
 * service stops itself once the callback fires, whatever the status.
 */
package com.daldevik.soundtoy.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.LightActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 自动更新提示消息
 * */
public class UpdateMsg extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UmengUpdateAgent.setUpdateAutoPopup(true); // 自动更新 提示消息
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 is the only case acted on; every other status falls through to
				// stopSelf.
				case 0: // has update
					Notification notification = new Notification(
							R.drawable.ic_launcher_120, updateInfo.version,
							System.currentTimeMillis());

					notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后，通知消息时消失
					RemoteViews notificationView = new RemoteViews(
							getApplicationContext().getPackageName(),
							R.layout.layout_push_msg);
					notification.contentView = notificationView;
					notification.contentView.setTextViewText(
							R.id.suggest_manager, updateInfo.updateLog);
					Intent notificationIntent = new Intent(
							getApplicationContext(), LightActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 205 keeps this pending intent apart from the reminder's code
					// 200, though both target LightActivity.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							getApplicationContext(), 205, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
							.notify(2011, notification);
					break;

				default:
					break;
				}
				stopSelf();
			}

		});
		UmengUpdateAgent.update(this);
		// The start mode comes from the base Service; the real work continues in the listener.
		return super.onStartCommand(intent, flags, startId);
	}

}
