/*
 * Robolectric tests of three Tools helpers. calculateStrength is run on little-endian 16-bit
 * frames built by frames. checkPackage sets Flag_no_ads from online values kept in the
 * "umeng_online_config" preferences that MobclickAgent.getConfigParams reads. getDataFromServer
 * reads a body from a local HttpServer. Tools.Flag_no_ads is static, so each checkPackage call is
 * checked right after it, and values written by online build on each other through the rest of
 * that test.
 */
package com.daldevik.soundtoy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** Frames of 16-bit little-endian samples, one value for each channel. */
	private static byte[] frames(int count, short... channels) {
		// Two bytes per sample for every channel of every frame. Example: frames(2, 1000, 30000)
		// gives E8 03 30 75 E8 03 30 75.
		byte[] b = new byte[count * channels.length * 2];
		for (int i = 0; i < b.length; i += 2) {
			short v = channels[(i / 2) % channels.length];
			b[i] = (byte) v;
			b[i + 1] = (byte) (v >> 8);
		}
		return b;
	}

	@Test
	public void strengthIsThreeTimesTheDecibelsOfTheRmsPlusFifteen() {
		// The second argument is a byte count and the third a channel count, so 200 bytes of mono
		// is 100 samples. All-zero samples must give 0, not a negative value.
		assertEquals(0, Tools.calculateStrength(frames(100, (short) 0), 200, 1));
		// RMS 1000: 10·log10(1000) = 30, and 3·30 + 15 = 105.
		assertEquals(105, Tools.calculateStrength(frames(100, (short) 1000), 200, 1));
		// RMS 32768: 10·log10 is about 45.15, and 3·45.15 + 15 is about 150.46, which comes out as
		// 150.
		assertEquals(150, Tools.calculateStrength(frames(100, Short.MIN_VALUE), 200, 1));
		// Only the first channel of each frame is heard.
		assertEquals(105, Tools.calculateStrength(frames(100, (short) 1000, (short) 30000), 400, 2));
		// One byte is too few for a sample; a zero channel count or a null buffer must also give 0
		// rather than throw.
		assertEquals(0, Tools.calculateStrength(frames(1, (short) 1000), 1, 1));
		assertEquals(0, Tools.calculateStrength(frames(1, (short) 1000), 2, 0));
		assertEquals(0, Tools.calculateStrength(null, 2, 1));
	}

	private static void online(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	@Test
	public void adsAreHiddenByVersionOrByAListedChannelOnAHiddenVersion() {
		Context app = RuntimeEnvironment.getApplication();
		// With no online values set, getConfigParams gives "" for every key.
		Tools.checkPackage(app);
		assertFalse(Tools.Flag_no_ads);
		// The -1 default shows FLAG_INSTALL_PUSH was actually written as 0.
		assertEquals(0, Tools.getSprInt(app, Tools.FLAG_INSTALL_PUSH, -1));

		// A listed channel alone does not hide ads.
		online("package_control", "google,pkg");
		Tools.checkPackage(app);
		assertFalse(Tools.Flag_no_ads);
		// Once pkg_version_control names this version, the listed channel hides ads and
		// FLAG_INSTALL_PUSH becomes 1.
		online("pkg_version_control", "1.0");
		Tools.checkPackage(app);
		assertTrue(Tools.Flag_no_ads);
		assertEquals(1, Tools.getSprInt(app, Tools.FLAG_INSTALL_PUSH, -1));
		// With the list cut down to google, the app's channel is no longer listed. Ads show again
		// although pkg_version_control still names the version.
		online("package_control", "google");
		Tools.checkPackage(app);
		assertFalse(Tools.Flag_no_ads);

		// version_control hides ads for this version whatever the channel list holds.
		online("version_control", "1.0");
		Tools.checkPackage(app);
		assertTrue(Tools.Flag_no_ads);
	}

	@Test
	public void aStreamFromTheServerReadsToItsEnd() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = new byte[20000];
			Arrays.fill(body, (byte) 7);
			// The body is sent with a fixed length of 20000 bytes, and all 20000 must come back
			// through the returned stream.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			InputStream in = Tools.getDataFromServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			assertEquals(20000, in.readAllBytes().length);
		} finally {
			// stop(0) in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
