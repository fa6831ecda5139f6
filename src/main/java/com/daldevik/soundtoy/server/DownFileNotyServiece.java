/*
 * Downloads a package file named in an incoming intent, shows its progress in a status-bar
 * notification and then launches the system installer for it. onHandleIntent drives the sequence:
 * showDownNoty posts an indeterminate notification, downLoadFile streams the URL to storage while
 * calling updateNotify with percentages, and on success installApk builds the install intent that
 * removeNotify also attaches to the finished notification. The notification manager, builder,
 * notification and remote view live in fields, so the update and finish steps change the same
 * notification the first step posted, and those steps assume showDownNoty has already run. Devices
 * below API 16 take a separate path built on a raw Notification and a custom layout.
 */
package com.daldevik.soundtoy.server;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileNotyServiece extends IntentService {
	private NotificationManager mNotifyMgr;
	private NotificationCompat.Builder mBuilder;
	private Notification mNotify;
	private RemoteViews mRemoteView;
	/**
	 * Notification id for the current download; it starts at 8800 and grows by one after every
	 * handled intent, so successive downloads in this instance post separate notifications (8800,
	 * 8801, ...).
	 */
	private int notiId = 8800;

	/**
	 * IntentService needs a no-argument constructor so the system can create it; the empty name
	 * only labels the worker thread.
	 */
	public DownFileNotyServiece() {
		super("");
	}

	public DownFileNotyServiece(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// 根据传递来的数据，得到新apk的url
		String urlStr = workIntent.getStringExtra("url");
		String nowName = workIntent.getStringExtra("title");
		String pkg = workIntent.getStringExtra("from");
		// With no URL nothing is shown or downloaded, but the id below still advances.
		if (!TextUtils.isEmpty(urlStr)) {
			// 显示通知栏
			this.showDownNoty(notiId, nowName);
			// 在本地保存并提示用户新版本
			String fileName = downLoadFile(urlStr, nowName + ".apk", notiId);
			// downLoadFile returns null on any failure, including a title that would resolve
			// outside the target folders.
			if (!TextUtils.isEmpty(fileName)) {
				Intent intent = this.installApk(fileName);
				startActivity(intent);
				removeNotify(notiId, nowName, intent);
			} else {
				// On failure the progress notification is withdrawn; the shared builder is left
				// with auto-cancel on, which showDownNoty switches off again for the next
				// download.
				if (mBuilder != null)
					mBuilder.setAutoCancel(true);
				mNotifyMgr.cancel(notiId);
			}
		}
		notiId++;
	}

	/**
	 * Turns the notification with the same id into a finished one whose tap opens the install
	 * intent; request code 10 with FLAG_CANCEL_CURRENT makes each finished download replace the
	 * previous pending intent for that code. Below API 16 it edits the notification object left by
	 * showDownNoty, so that must have run first.
	 */
	private void removeNotify(int notiId, String nowName, Intent intent) {
		if (Build.VERSION.SDK_INT >= 16) {
			mBuilder.setTicker(nowName + "下载完成");
			mBuilder.setContentTitle(nowName + "下载完成，请点击安装");
			mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
			mBuilder.setAutoCancel(true);
			mBuilder.setProgress(100, 100, true);
			mBuilder.setContentIntent(PendingIntent.getActivity(this, 10,
					intent, PendingIntent.FLAG_CANCEL_CURRENT));
			mNotify = mBuilder.build();
		} else {
			mNotify.tickerText = nowName + "下载完成";
			mNotify.setLatestEventInfo(this, "点击安装", nowName + "下载完成，请点击安装",
					PendingIntent.getActivity(this, 10, intent,
							PendingIntent.FLAG_CANCEL_CURRENT));
			mNotify.flags = Notification.FLAG_AUTO_CANCEL;// 点击后，通知消息时消失
			mNotify.flags |= Notification.FLAG_ONGOING_EVENT;// 不允许用户在结构面板删除通知项
		}
		mNotifyMgr.notify(notiId, mNotify);
	}

	/**
	 * A file: URI with the package-archive MIME type routes the view intent to the system package
	 * installer; FLAG_ACTIVITY_NEW_TASK is required because it is started from a service rather
	 * than an activity.
	 */
	public Intent installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 下载通知栏提示
	 */
	private void showDownNoty(int downloadNotificationId, String nowName) {
		// Manager and builder are created once and reused by every later download in this
		// instance.
		if (mNotifyMgr == null)
			mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 16) {
			// 判断版本号大于16，那么显示新的通知形式，否则显示兼容的形式
			if (mBuilder == null)
				mBuilder = new NotificationCompat.Builder(this);
			StringBuilder sb = new StringBuilder();
			sb.append("正在下载");
			if (!TextUtils.isEmpty(nowName))
				sb.append(nowName);
			sb.append("...");
			mBuilder.setTicker(sb.toString());
			mBuilder.setContentTitle(sb.toString());
			mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
			mBuilder.setAutoCancel(false);
			// Max 0 with indeterminate set shows a moving bar until the first percentage arrives.
			mBuilder.setProgress(0, 0, true);
			mNotify = mBuilder.build();
			// Assigning instead of OR-ing replaces the flags the builder set, leaving only
			// FLAG_NO_CLEAR so the notification can't be cleared mid-download.
			mNotify.flags = Notification.FLAG_NO_CLEAR;
			mNotifyMgr.notify(downloadNotificationId, mNotify);
		} else {
			mNotify = new Notification(android.R.drawable.stat_sys_download,
					"正在下载...", 0);
			mNotify.flags |= Notification.FLAG_ONGOING_EVENT;// 不允许用户在结构面板删除通知项
			mNotify.flags |= Notification.FLAG_NO_CLEAR;

			if (mRemoteView == null)
				// 同样的初始化通知的视图
				mRemoteView = new RemoteViews(getPackageName(),
						R.layout.dowload_notify_bar);
			mRemoteView.setProgressBar(R.id.bar_pg_downloadg, 0, 0, false);
			mNotify.contentView = mRemoteView;
			// 创建通知
			mNotifyMgr.notify(downloadNotificationId, mNotify);

		}
	}

	/**
	 * 更新通知栏下载进度
	 * 
	 * @param nLoadProNum
	 *            进度 0 -- 100
	 * @param downloadNotificationId
	 *            通知id
	 */
	private void updateNotify(int nLoadProNum, int downloadNotificationId) {
		// Expects showDownNoty to have created mBuilder or mRemoteView. On API 16+ a fresh
		// notification is built from the shared builder on each call; below that the shared
		// RemoteViews is changed in place and the same notification object, which holds it as
		// contentView, is posted again under the same id.
		if (Build.VERSION.SDK_INT >= 16) {

			mBuilder.setContentText(nLoadProNum + "%");
			mBuilder.setProgress(100, nLoadProNum, false);
			mBuilder.setAutoCancel(false);
			mNotify = mBuilder.build();
			mNotify.flags = Notification.FLAG_NO_CLEAR;
			mNotifyMgr.notify(downloadNotificationId, mNotify);
		} else {
			mRemoteView.setProgressBar(R.id.bar_pg_downloadg, 100, nLoadProNum,
					false);
			mNotifyMgr.notify(downloadNotificationId, mNotify);
		}
	}

	/*
	 * 将http返回值保存为本地文件，并返回文件的绝对路径（失败时返回null）
	 */
	private String downLoadFile(String httpUrl, String filename,
			int downloadNotificationId) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean isSDCard = false;
		String filepath;
		// Both candidate folders are checked before anything is opened: a filename whose canonical
		// path leaves either folder, such as one containing "../", makes the method return null
		// without touching the network.
		File filesDir = this.getFilesDir();
		File sdDir = Environment.getExternalStorageDirectory();
		if (!isInsideDir(filesDir, new File(filesDir, filename))
				|| !isInsideDir(sdDir, new File(sdDir, filename))) {
			return null;
		}
		// isSDCard is still false here, so this first path points into the private files folder;
		// the mounted branch below swaps in the external file.
		if (isSDCard) {
			filepath = Environment.getExternalStorageDirectory() + "/"
					+ filename;
		} else {
			filepath = this.getFilesDir().getAbsolutePath() + "/" + filename;
		}
		File tmpFile = new File(filepath);
		try {
			String sdStatus = Environment.getExternalStorageState();
			// When external storage isn't mounted the file goes to private storage through
			// openFileOutput; otherwise it goes to the external folder, and an existing file of
			// that name is returned as it is, with no download.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				isSDCard = false;
				fos = this.openFileOutput(filename, MODE_WORLD_READABLE);
			} else {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File file = new File(sdCardDir, filename);
				if (file.exists()) {
					// 存在时,不进行下载
					return file.getAbsolutePath();
				}
				fos = new FileOutputStream(file);
				tmpFile = file;
				isSDCard = true;
			}
			bos = new BufferedOutputStream(fos);

			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(tmpFile);
			byte[] buf = new byte[4096];
			long fileSize = 0L;
			long downFileSize = 0L;
			conn.connect();
			if (url != null) {
				fileSize = conn.getContentLength();
			}
			if (conn.getResponseCode() == 200) {
				int read = is.read(buf);
				downFileSize += read;
				// smartPro holds the last percentage seen; starting at -1 makes the first computed
				// value always trigger an update.
				int smartPro = -1;
				while (read != -1) {
					bos.write(buf, 0, read);
					read = is.read(buf); // 无数据时为-1
					downFileSize += read;
					// Example: with fileSize 1,000,000 and 12,288 bytes counted, 12,288 * 100 /
					// 1,000,000 = 1, so the bar shows 1%; the product is formed in long before
					// dividing.
					int progress = (int) (downFileSize * 100 / fileSize);
					// The notification is reposted only when the whole-number percentage rises;
					// chunks that don't move it check connectivity instead, and a lost network
					// closes the streams, deletes the partial file and returns null.
					if (smartPro < progress) {
						// 只有百分比有增长才进行更新
						updateNotify(progress, downloadNotificationId);
					} else {
						if (!Tools.isNetworkAvailable(this)) {
							is.close();
							fos.close();
							bos.close();
							tmpFile.delete();
							return null;// 网络无连接，则停止当前下载，返回null
						}
					}
					smartPro = progress;
				}
				bos.flush();
				conn.disconnect();
				fos.close();
				is.close();
			} else {
				if (tmpFile.exists())
					tmpFile.delete();
				return null;
			}

		} catch (IOException e) {
			// Any I/O failure removes the partial file and reports failure as null.
			if (tmpFile.exists())
				tmpFile.delete();
			return null;
		} finally {
			// This finally block runs on every path, including the early returns, so the
			// connection and streams are released; a failure while closing overrides any earlier
			// result with null.
			try {
				if (conn != null)
					conn.disconnect();
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				return null;
			}
		}
		// The returned path is rebuilt from the storage flag, matching the folder the bytes were
		// written to.
		if (isSDCard) {
			return Environment.getExternalStorageDirectory() + "/" + filename;
		} else {
			return this.getFilesDir().getAbsolutePath() + "/" + filename;
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symlinks before comparing; the trailing separator
	 * makes /a/files reject /a/filesX/app.apk, which a bare prefix test would accept. A path that
	 * can't be resolved counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
