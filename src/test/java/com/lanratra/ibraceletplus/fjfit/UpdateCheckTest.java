/*
 * Checks the main screen's update check against a local HTTP server whose reply each test sets in
 * xml. The server counts answered fetches in served, and settle uses that count to wait for the
 * app's background fetch and its posted result before asserting. The first test follows one fetch
 * at start and a second after tapping the pane through to the download intent; the second test
 * checks two replies that must not show the pane.
 */
package com.lanratra.ibraceletplus.fjfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lanratra.ibraceletplus.fjfit.theme.dup.DupMainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The update check of the main screen against a local server standing in for the vendor's
 * (auto_update_xml points at api.vendor.example:8081, mapped to 127.0.0.1 by the hosts file).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private static final String APK = "http://api.vendor.example:8081/app.apk";

	private HttpServer server;
	/**
	 * Both fields are read by the server's handler thread and the test thread, hence volatile.
	 */
	private volatile String xml;
	private volatile int served;

	@Before
	public void serve() throws IOException {
		// Port 8081 on all interfaces; a test that binds the same port elsewhere must stop its
		// server first.
		server = HttpServer.create(new InetSocketAddress(8081), 0);
		server.createContext("/update.xml", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = xml.getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
				served++;
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Builds the reply document; only the package name and version code vary between tests.
	 */
	private static String update(String pkg, int versionCode) {
		return "<update><packageName>" + pkg + "</packageName><versionCode>" + versionCode
				+ "</versionCode><versionName>2.0</versionName><apkUrl>" + APK
				+ "</apkUrl><updateTips>Faster sync</updateTips></update>";
	}

	// idles the main looper until `count` fetches were served, then a little longer for the answer
	private void settle(int count) throws InterruptedException {
		// Waits up to 100 rounds of 50 ms for the fetches, idling so the app can start them.
		for (int i = 0; i < 100 && served < count; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Another half second of idling lets the fetched answer be parsed and posted to the
		// screen.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void newerVersionShowsThePaneAndATapOffersIt() throws Exception {
		// This package with version code 2 must show the pane; the other test shows that version
		// code 1 does not.
		xml = update("com.lanratra.ibraceletplus.fjfit", 2);
		ActivityController<DupMainActivity> controller = Robolectric.buildActivity(DupMainActivity.class).setup();
		DupMainActivity activity = controller.get();
		settle(1);
		// Clears earlier dialogs so the dialog read after the tap is the one that tap caused.
		ShadowAlertDialog.reset();
		View pane = activity.findViewById(R.id.llUpdatePane);
		assertEquals(View.VISIBLE, pane.getVisibility());

		pane.performClick();
		// The tap fetches the document a second time, so settle waits for two served requests in
		// all.
		settle(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("New version 2.0", shadowOf(dialog).getTitle().toString());
		assertEquals("Faster sync", shadowOf(dialog).getMessage().toString());
		// Accepting the dialog must start a view intent on the apk address from the document.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(APK, view.getDataString());
		controller.destroy();
	}

	@Test
	public void sameVersionOrOtherPackageLeavesThePaneHidden() throws Exception {
		String[] files = {update("com.lanratra.ibraceletplus.fjfit", 1), update("com.example.other", 2)};
		for (String file : files) {
			xml = file;
			// Reset for each round so settle(1) waits for this activity's own fetch.
			served = 0;
			ActivityController<DupMainActivity> controller = Robolectric.buildActivity(DupMainActivity.class).setup();
			settle(1);
			assertNotEquals(View.VISIBLE, controller.get().findViewById(R.id.llUpdatePane).getVisibility());
			controller.destroy();
		}
	}
}
