/*
 * Runs the app promotion end to end against a local HTTP server that serves a 20000-byte file. It
 * covers SystemMsg's delayed notification, the MyPushAppDialog that the notification opens, and
 * DownFileNotyServiece downloading the file and opening the installer. The online values app_push
 * and push_shift switch the promotion on and give its url; status and body let a test change the
 * server's answer between downloads.
 */
package com.daldevik.soundtoy.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.daldevik.soundtoy.MyPushAppDialog;
import com.daldevik.soundtoy.utils.ShareConst;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppPromotionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	/**
	 * Each byte is filled with i cast to a byte, so the content repeats every 256 bytes and a
	 * truncated or shifted copy fails the compare.
	 */
	private final byte[] apk = new byte[20000];
	/** The server's answer: its status, and with 200 this body. */
	private volatile int status = 200;
	/**
	 * status and body are volatile because the server's handler runs on its own thread.
	 */
	private volatile byte[] body = apk;
	private HttpServer server;
	private String url;

	@Before
	public void serveTheGame() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back into url below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// For any status but 200, a length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status == 200) {
					out.write(body);
				}
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void setOnline(String appPush) {
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("app_push", appPush).putString("push_shift", url).commit();
	}

	/** SystemMsg's delay, then the promotion notification's dialog. */
	private AlertDialog openPromotion() {
		// startCommand with the action "delay" only arms the one-minute timer.
		Robolectric.buildService(SystemMsg.class, new Intent().setAction("delay")).create().startCommand(0, 1);
		// Nothing is posted before the delay has passed.
		assertNull(shadowOf(nm).getNotification(ShareConst.FLAG_ID_APP_PUSH));
		ShadowLooper.idleMainLooper(SystemMsg.DELAY_MS, TimeUnit.MILLISECONDS);
		Notification n = shadowOf(nm).getNotification(ShareConst.FLAG_ID_APP_PUSH);
		// The notification's PendingIntent is opened by hand with the Intent it saved.
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(1, click.getIntExtra(MyPushAppDialog.FLAG_PUSH_CLICK, 0));
		Robolectric.buildActivity(MyPushAppDialog.class, click).setup().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void confirmDownloadsTheGameAndOpensTheInstaller() throws Exception {
		setOnline("1");
		openPromotion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent down = shadowOf(app).getNextStartedService();
		assertEquals(DownFileNotyServiece.class.getName(), down.getComponent().getClassName());
		assertEquals(url, down.getStringExtra("url"));
		assertEquals("cn.ninegame.gamemanager", down.getStringExtra("from"));

		DownFileNotyServiece service = Robolectric.buildService(DownFileNotyServiece.class, down).create().get();
		// onHandleIntent is called on the test thread, so the download has finished when it
		// returns.
		service.onHandleIntent(down);
		// With external storage not mounted, the file lands in the app's files and is named after
		// the title.
		File file = new File(app.getFilesDir(), down.getStringExtra("title") + ".apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		// The notification with id 8800 also gets a tap action.
		assertNotNull(shadowOf(nm).getNotification(8800).contentIntent);
	}

	@Test
	public void aFailedDownloadOpensNoInstallerAndLeavesNothingForTheNext() throws Exception {
		// With external storage mounted, the file goes to its root as the title plus ".apk".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent down = new Intent().putExtra("url", url).putExtra("title", "game");
		DownFileNotyServiece service = Robolectric.buildService(DownFileNotyServiece.class, down).create().get();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Not found, no content, and a big game that the network drops on the way (0).
		for (int answer : new int[] { 404, 204, 0 }) {
			// Case 0 answers 200 but marks the network down.
			status = answer == 0 ? 200 : answer;
			body = new byte[1 << 20];
			shadowOf(cm).setActiveNetworkInfo(answer == 0 ? null : online);
			service.onHandleIntent(down);
			// No failure may start the installer.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		body = apk;
		service.onHandleIntent(down);
		File file = new File(Environment.getExternalStorageDirectory(), "game.apk");
		// The later good download must match exactly, so no failed attempt left bytes in the file.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(file.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void cancelStartsNothing() {
		setOnline("1");
		// Cancel only dismisses the dialog, so no service starts.
		openPromotion().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withTheSwitchOffNothingIsPromoted() {
		setOnline("0");
		Robolectric.buildService(SystemMsg.class, new Intent().setAction("delay")).create().startCommand(0, 1);
		// With app_push set to "0", no notification is posted after the delay.
		ShadowLooper.idleMainLooper(SystemMsg.DELAY_MS, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(nm).getNotification(ShareConst.FLAG_ID_APP_PUSH));
	}
}
