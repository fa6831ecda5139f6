/*
 * Holds static helpers for app startup, stored settings, audio level, network fetches and a
 * blow-score table. checkPackage decides the shared static flags from the install channel in the
 * app's manifest metadata, the device language and remote MobclickAgent config values, and stores
 * a push switch that setNotiMsg later reads. Stored values all go to one private SharedPreferences
 * file named "config" through the getSpr/getEditor pair. The HTTP helpers all pass through
 * processHttpRequest, which adds timeouts and headers and returns null on any failure.
 */
package com.daldevik.soundtoy.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.MyPushAppDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Tools {
	private static String tag = Tools.class.getName();
	public static final String ShareWeibo_SINA_EXPIRES = "ShareWeibo_SINA_EXPIRES";
	public static final String Blow_Offlinetime = "Blow_Offlinetime";
	public static final String Blow_Offline_blowlevel = "Blow_Offline_blowlevel";
	/**
	 * These static flags are written only by checkPackage and getPkgMark, so they hold their
	 * defaults until checkPackage has run.
	 */
	public static boolean Flag_no_ads = false;
	public static boolean Flag_xiaomi_pkg = false;
	public static boolean Flag_anfen_pkg = false;
	public static boolean Flag_language_zh = false;
	public static String FLAG_INSTALL_PUSH = "APP_PUSH";
	public static String FLAG_GOOGLE_PKG = "PKG GOOGLE";

	/**
	 * Fetches remote config first and reads the channel mark before any flag test, because
	 * getPkgMark sets the two channel flags used below. Offline, ads are turned off and nothing
	 * else is updated: the stored push switch and the language flag keep their earlier values.
	 */
	public static void checkPackage(Context c) {

		MobclickAgent.updateOnlineConfig(c);
		String netMark = null;
		String pkg = getPkgMark(c);
		if (!isNetworkAvailable(c)) {
			Flag_no_ads = true;
		} else {

			netMark = MobclickAgent.getConfigParams(c, "package_control");

			// A remote "version_control" value equal to this versionName turns ads off whatever
			// the channel list says. Failing that, an empty "package_control" list turns ads on.
			if (checkHideVersion(c, "version_control")) {
				Flag_no_ads = true;
			}

			else if (TextUtils.isEmpty(netMark))
				Flag_no_ads = false;

			else if (checkHideVersion(c, "pkg_version_control")) {
				netMark = netMark.toLowerCase();
				Flag_no_ads = netMark.contains(pkg);
			} else
				Flag_no_ads = false;

			// A stored 1 makes setNotiMsg cancel its notification instead of posting it.
			if (Flag_no_ads || Flag_xiaomi_pkg || Flag_anfen_pkg) {
				saveSprInt(c, FLAG_INSTALL_PUSH, 1);
			} else {
				saveSprInt(c, FLAG_INSTALL_PUSH, 0);
			}

			String localeLanguage = Locale.getDefault().getLanguage();
			if (!TextUtils.isEmpty(localeLanguage)) {
				Flag_language_zh = localeLanguage.equals("zh");
			}
		}
	}

	/**
	 * Reads the UMENG_CHANNEL metadata value and lowercases it. It also sets the two channel flags
	 * and stores 1 or 0 under FLAG_GOOGLE_PKG. If the metadata or the key is absent, none of these
	 * are written and "pkg" is returned.
	 */
	private static String getPkgMark(Context c) {
		try {
			ApplicationInfo mAppInfo = c.getPackageManager().getApplicationInfo(
			        c.getPackageName(), PackageManager.GET_META_DATA);
			if (mAppInfo != null && mAppInfo.metaData != null) {
				Bundle metaData = mAppInfo.metaData;

				Object mUMsg = null;
				try {
					mUMsg = metaData.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mUMsg != null) {
					String pkgMsg = mUMsg.toString().toLowerCase();
					Flag_xiaomi_pkg = pkgMsg.equals("xiaomi");
					Flag_anfen_pkg = pkgMsg.equals("anfen");
					saveSprInt(c, FLAG_GOOGLE_PKG, pkgMsg.equals("google")?1:0);
					return pkgMsg;
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return "pkg";
	}

	/**
	 * Compares the lowercased channel against pkg, so callers must pass a lowercase value. It
	 * returns true, not false, when the channel cannot be read.
	 */
	public static boolean checkPkgMark(Context c, String pkg) {
		try {
			ApplicationInfo mAppInfo = c.getPackageManager().getApplicationInfo(
			        c.getPackageName(), PackageManager.GET_META_DATA);
			if (mAppInfo != null && mAppInfo.metaData != null) {
				Bundle metaData = mAppInfo.metaData;

				Object mUMsg = null;
				try {
					mUMsg = metaData.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mUMsg != null) {
					String pkgMsg = mUMsg.toString().toLowerCase();
					return pkgMsg.equals(pkg);
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	/**
	 * True only when the remote value under mark equals the installed versionName exactly. If
	 * either string is empty it returns false.
	 */
	private static boolean checkHideVersion(Context c, String mark) {
		boolean hideVersion = false;
		PackageManager manager = c.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		String version = info.versionName;

		String netMark = MobclickAgent.getConfigParams(c, mark);
		if (!TextUtils.isEmpty(netMark) && !TextUtils.isEmpty(version)) {
			hideVersion = netMark.equals(version);
		}

		return hideVersion;
	}

	/**
	 * Rejects a null context or an empty name. commit() writes synchronously, so the result tells
	 * whether the value reached storage.
	 */
	public static final boolean saveSprStr(Context context, String name, String dates) {
		boolean isTrue = false;
		if (context != null && !TextUtils.isEmpty(name)) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putString(name, dates);
				isTrue = editor.commit();
			}
		}

		return isTrue;
	}

	private static final int MAX_VOICE_STRENGTH = 200;

	/**
	 * size is a byte count. Each frame is channels*2 bytes, and only the first 16-bit
	 * little-endian sample of each frame is read. The score is 3*floor(10*log10(floor(RMS)))+15,
	 * clamped at 0. An RMS of 1000 gives 10*3=30, then 3*30+15=105. A full-scale sample of -32768
	 * tops out at 45, giving 150.
	 */
	public static int calculateStrength(byte[] buffer, int size, int channels) {

		if (buffer == null || buffer.length == 0 || channels == 0) {
			return 0;
		}

		int sizeInShort = size / (2 * channels);
		if (sizeInShort == 0) {
			return 0;
		}

		double energy = 0;
		int idx = 0;
		int skip_bytes = channels * 2;
		for (int i = 0; i < sizeInShort; i++) {
			idx = i * skip_bytes;
			int low = buffer[idx] & 0xFF;
			int high = buffer[idx + 1] & 0xFF;
			// Joins the low and high bytes and casts to short to restore the sign. A square is at
			// most 32768², which still fits in an int.
			short ret = (short) (low | (high << 8));
			energy += (ret * ret);
		}

		energy = energy / sizeInShort;
		// With all-silent input the RMS is 0 and log10 gives negative infinity. The int cast turns
		// that into Integer.MIN_VALUE, so the score ends negative and is clamped to 0 below.
		energy = 10 * Math.log10((int) Math.sqrt(energy));

		if (energy > Integer.MAX_VALUE) {
			energy = Integer.MAX_VALUE;
		} else {
			energy = (int) energy;
		}

		energy = 3 * energy + 15;
		if (energy < 0) {
			energy = 0;
		}

		return (int) energy;
	}

	/**
	 * mark names a remote config key that must read "1" while online, and the stored push switch
	 * must be 0. Otherwise the notification is cancelled. data[2] is used both as a package name
	 * and as a preference key, and data[0] selects the icon and text.
	 */
	public static void setNotiMsg(Context context, String mark) {

		String[] data = new AdSetHelper(context).getPushData();
		NotificationManager nm = (NotificationManager) context.getSystemService(
		        Context.NOTIFICATION_SERVICE);
		if (!getUMark(mark, "1", context) || getSprInt(context, FLAG_INSTALL_PUSH, 0) != 0) {
			nm.cancel(ShareConst.FLAG_ID_APP_PUSH);
			return;
		}
		int installed = getSprInt(context, data[2], 0);

		// Once the target package has been seen installed, a stored 1 keeps the notification
		// cancelled even after it is uninstalled.
		if (isAppInstall(context, data[2]) || installed > 0) {
			saveSprInt(context, data[2], 1);
			nm.cancel(ShareConst.FLAG_ID_APP_PUSH);

			if (!isAppInstall(context, "cn.ninegame.gamemanager")) {
				getSprInt(context, "cn.ninegame.gamemanager", 0);
			}
			return;
		}

		int icon = R.drawable.ic_msg_launcher;
		int content = R.string.push_msg_9;
		if(data[0].equals("shuqi")){
			icon = R.drawable.ic_msg_shuqi;
			content = R.string.push_msg_book;
		}else if(data[0].equals("dangdang")){
			icon = R.drawable.ic_msg_dangdang;
			content = R.string.push_msg_dangdang;
		}
		String ad = context.getString(content);
		Notification noti = new Notification(icon, ad, System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the entry from being swiped away. The fixed ID means each post
		// replaces the previous one.
		noti.flags = Notification.FLAG_NO_CLEAR;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
		        R.layout.layout_noti_msg);
		contentView.setImageViewResource(R.id.iv_oval_status, icon);
		contentView.setTextViewText(R.id.download_manager, ad);
		noti.contentView = contentView;
		// The request code starts at 300 and is raised by one after each post, so each post uses a
		// new PendingIntent request code.
		int um = getSprInt(context, "um", 300);
		Intent notificationIntent = new Intent(context, MyPushAppDialog.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra(MyPushAppDialog.FLAG_PUSH_CLICK, 1);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, um, notificationIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		noti.contentIntent = pendingIntent;
		nm.notify(ShareConst.FLAG_ID_APP_PUSH, noti);
		saveSprInt(context, "um", um + 1);
	}

	/**
	 * Returns null for an empty name or a null context. If the stored value cannot be read as a
	 * string, it returns "" rather than defaults.
	 */
	public static final String getSprStr(Context context, String name, String defaults) {
		if (!TextUtils.isEmpty(name)) {
			SharedPreferences mPf = getSpr(context);

			if (mPf != null) {
				String value = "";
				try {
					value = mPf.getString(name, defaults);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return value;
			}

		}

		return null;
	}

	private static final SharedPreferences getSpr(Context context) {
		SharedPreferences mPf = null;
		if (context != null) {
			mPf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return mPf;
	}

	private static final SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences mPf = getSpr(context);
		if (mPf != null) {
			return mPf.edit();
		}
		return null;
	}

	/**
	 * Unlike saveSprStr, this and saveSprInt do not check the name.
	 */
	public static final boolean saveSprLong(Context context, String name, long value) {
		boolean isTrue = false;
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putLong(name, value);
				isTrue = editor.commit();
			}
		}

		return isTrue;
	}

	public static final long getSprLong(Context context, String name, long defaults) {
		if (context != null) {
			SharedPreferences mPf = getSpr(context);
			if (mPf != null) {
				return mPf.getLong(name, defaults);
			}
		}
		return defaults;
	}

	public static final boolean saveSprInt(Context context, String name, int value) {
		boolean isTrue = false;
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putInt(name, value);
				isTrue = editor.commit();
			}
		}
		return isTrue;
	}

	public static final int getSprInt(Context context, String name, int defaults) {
		if (context != null) {
			SharedPreferences mPf = getSpr(context);
			if (mPf != null) {
				return mPf.getInt(name, defaults);
			}
		}
		return defaults;
	}

	/**
	 * Keeps a running count and a running level sum. These are two separate read-then-commit
	 * writes, so they are not applied as one unit.
	 */
	public static void addOffLineBlowInfo(Context context, int finalBlowLevel) {
		long sprLong = Tools.getSprLong(context, Tools.Blow_Offlinetime, 0);
		long saveBlowLevel = Tools.getSprLong(context, Tools.Blow_Offline_blowlevel, 0);
		sprLong++;
		Tools.saveSprLong(context, Tools.Blow_Offlinetime, sprLong);
		Tools.saveSprLong(context, Tools.Blow_Offline_blowlevel, finalBlowLevel + saveBlowLevel);
	}

	/**
	 * Element 0 is the count and element 1 is the summed level, so an average is
	 * result[1]/result[0] when the count is nonzero.
	 */
	public static long[] getOffLineBlowInfo(Context context) {
		long[] result = new long[2];
		long sprLong = Tools.getSprLong(context, Tools.Blow_Offlinetime, 0);
		long saveBlowLevel = Tools.getSprLong(context, Tools.Blow_Offline_blowlevel, 0);
		result[1] = saveBlowLevel;
		result[0] = sprLong;
		return result;
	}

	/**
	 * Builds a new client per call with 5000 ms connect and read timeouts. It adds the headers to
	 * the caller's request object. A null request or any exception yields null.
	 */
	public static HttpResponse processHttpRequest(HttpRequestBase request) {
		HttpResponse response = null;
		if (request == null) {
			return null;
		}

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			request.addHeader("Charset", "UTF-8");
			request.addHeader("Connection", "Keep-Alive");
			response = httpClient.execute(request);
		} catch (Exception e) {
			Log.e(tag, "\u947e\u5cf0\u5f47HttpResponse\u5bee\u509a\u7236");
		}
		return response;
	}

	/**
	 * The caller owns the returned stream and must close it. If the body cannot be opened, the
	 * request is aborted so the connection is released. A null or empty URL returns null.
	 */
	public static InputStream getDataFromServer(String url) {

		InputStream mIns = null;

		if (url != null && !url.equals("")) {
			final HttpGet request = new HttpGet(url);
			final HttpResponse response = processHttpRequest(request);
			if (response != null) {

				final HttpEntity entity = response.getEntity();
				try {
					mIns = entity.getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(tag, "\u947e\u5cf0\u5f47InputStream\u5bee\u509a\u7236");
				} finally {
					if (mIns == null) {
						request.abort();
					}
				}

			}
		}
		return mIns;
	}

	/**
	 * Reads the whole body into memory and returns null on any failure. The status code is not
	 * checked, so the body of any response is returned.
	 */
	public static byte[] parserHttpResponseToByte(String url) {

		byte[] data = null;
		final HttpGet request = new HttpGet(url);
		final HttpResponse response = processHttpRequest(request);

		if (response != null) {

			final HttpEntity entity = response.getEntity();

			if (entity != null) {
				try {
					data = EntityUtils.toByteArray(entity);
				} catch (Exception e) {
				}

			}
		}
		return data;
	}

	public static String parserHttpResponseToString(String url) {

		String data = null;
		final HttpGet request = new HttpGet(url);
		final HttpResponse response = processHttpRequest(request);

		if (response != null) {

			final HttpEntity entity = response.getEntity();

			if (entity != null) {
				try {
					// Decodes with the platform default charset, not the charset the response
					// declares.
					data = new String(EntityUtils.toByteArray(entity));
				} catch (Exception e) {
				}

			}
		}
		return data;
	}

	public static String getFileNameFromUrl(String url) {
		String file = null;
		if (url != null && !url.equals("") && url.startsWith("http://")) {
			file = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		return file;
	}

	public static final boolean isNetworkAvailable(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager connec = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connec != null) {
				NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
				// Requires the active network to be both connected and available.
				if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false offline without consulting config. Online it needs the remote value to equal
	 * mark exactly.
	 */
	public static boolean getUMark(String name, String mark, Context ctx) {
		boolean isOn = false;
		if (isNetworkAvailable(ctx)) {
			String push = MobclickAgent.getConfigParams(ctx, name);
			if (!TextUtils.isEmpty(push) && push.equals(mark)) {
				isOn = true;
			}
		}
		return isOn;

	}

	/**
	 * Any package the PackageManager can resolve counts as installed. An unknown name is caught
	 * and reported as false.
	 */
	public static final boolean isAppInstall(Context context, String packageName) {
		boolean isTrue = false;
		if (context != null && !TextUtils.isEmpty(packageName)) {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInf = null;
			try {
				appInf = packageManager.getApplicationInfo(packageName,
				        PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInf != null) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Maps a duration in seconds to a random score in a band. Each band is inclusive at the top
	 * and the random offset includes both ends. For example, 4.2 falls in (4,4.5] and yields 1300
	 * to 1600. Values from 0 to 3 yield 100 to 500. Negative, NaN and values over 31 fall to the
	 * last branch and yield 5500 to 6000.
	 */
	public static int getBlowResult(double sec) {
		int tempr = 100;
		if ((0 <= sec && sec <= 3)) {
			tempr = new Random().nextInt(400 + 1) + 100;
		}
		else if ((3 < sec && sec <= 3.5)) {
			tempr = new Random().nextInt(500 + 1) + 500;
		} else if ((3.5 < sec && sec <= 4)) {
			tempr = new Random().nextInt(300 + 1) + 1000;
		} else if ((4 < sec && sec <= 4.5)) {
			tempr = new Random().nextInt(300 + 1) + 1300;
		} else if ((4.5 < sec && sec <= 5)) {
			tempr = new Random().nextInt(300 + 1) + 1600;
		} else if ((5 < sec && sec <= 5.5)) {
			tempr = new Random().nextInt(300 + 1) + 1900;
		} else if ((5.5 < sec && sec <= 6)) {
			tempr = new Random().nextInt(300 + 1) + 2200;
		} else if ((6 < sec && sec <= 6.5)) {
			tempr = new Random().nextInt(100 + 1) + 2500;
		} else if ((6.5 < sec && sec <= 7)) {
			tempr = new Random().nextInt(100 + 1) + 2600;
		} else if ((7 < sec && sec <= 7.3)) {
			tempr = new Random().nextInt(100 + 1) + 2700;
		} else if ((7.3 < sec && sec <= 7.6)) {
			tempr = new Random().nextInt(100 + 1) + 2800;
		} else if ((7.6 < sec && sec <= 8)) {
			tempr = new Random().nextInt(50 + 1) + 2900;
		} else if ((8 < sec && sec <= 8.3)) {
			tempr = new Random().nextInt(50 + 1) + 2950;
		} else if ((8.3 < sec && sec <= 8.6)) {
			tempr = new Random().nextInt(150 + 1) + 3000;
		} else if ((8.6 < sec && sec <= 9)) {
			tempr = new Random().nextInt(50 + 1) + 3150;
		} else if ((9 < sec && sec <= 9.3)) {
			tempr = new Random().nextInt(50 + 1) + 3200;
		} else if ((9.3 < sec && sec <= 9.6)) {
			tempr = new Random().nextInt(50 + 1) + 3251;
		} else if ((9.6 < sec && sec <= 10)) {
			tempr = new Random().nextInt(50 + 1) + 3300;
		} else if ((10 < sec && sec <= 10.3)) {
			tempr = new Random().nextInt(50 + 1) + 3350;
		} else if ((10.3 < sec && sec <= 10.6)) {
			tempr = new Random().nextInt(50 + 1) + 3400;
		} else if ((10.6 < sec && sec <= 11)) {
			tempr = new Random().nextInt(50 + 1) + 3450;
		} else if ((11 < sec && sec <= 11.3)) {
			tempr = new Random().nextInt(50 + 1) + 3500;
		} else if ((11.3 < sec && sec <= 11.6)) {
			tempr = new Random().nextInt(50 + 1) + 3550;
		} else if ((11.6 < sec && sec <= 12)) {
			tempr = new Random().nextInt(100 + 1) + 3600;
		} else if ((12 < sec && sec <= 13)) {
			tempr = new Random().nextInt(100 + 1) + 3700;
		} else if ((13 < sec && sec <= 14)) {
			tempr = new Random().nextInt(100 + 1) + 3800;
		} else if ((14 < sec && sec <= 15)) {
			tempr = new Random().nextInt(100 + 1) + 3900;
		} else if ((15 < sec && sec <= 16)) {
			tempr = new Random().nextInt(100 + 1) + 4000;
		} else if ((16 < sec && sec <= 17)) {
			tempr = new Random().nextInt(100 + 1) + 4100;
		} else if ((17 < sec && sec <= 18)) {
			tempr = new Random().nextInt(100 + 1) + 4200;
		} else if ((18 < sec && sec <= 19)) {
			tempr = new Random().nextInt(100 + 1) + 4300;
		} else if ((19 < sec && sec <= 20)) {
			tempr = new Random().nextInt(100 + 1) + 4400;
		} else if ((20 < sec && sec <= 22)) {
			tempr = new Random().nextInt(100 + 1) + 4500;
		} else if ((22 < sec && sec <= 23)) {
			tempr = new Random().nextInt(100 + 1) + 4600;
		} else if ((23 < sec && sec <= 24)) {
			tempr = new Random().nextInt(100 + 1) + 4700;
		} else if ((24 < sec && sec <= 25)) {
			tempr = new Random().nextInt(100 + 1) + 4800;
		} else if ((25 < sec && sec <= 26)) {
			tempr = new Random().nextInt(100 + 1) + 4900;
		} else if ((26 < sec && sec <= 27)) {
			tempr = new Random().nextInt(100 + 1) + 5000;
		} else if ((27 < sec && sec <= 28)) {
			tempr = new Random().nextInt(100 + 1) + 5100;
		} else if ((28 < sec && sec <= 29)) {
			tempr = new Random().nextInt(100 + 1) + 5200;
		} else if ((29 < sec && sec <= 30)) {
			tempr = new Random().nextInt(100 + 1) + 5300;
		} else if ((30 < sec && sec <= 31)) {
			tempr = new Random().nextInt(100 + 1) + 5400;
		} else {
			tempr = new Random().nextInt(500 + 1) + 5500;
		}
		return tempr;
	}
}
