/*
 * Exercises the main activity directly: each menu entry and the screen or service command it
 * starts, the notification settings fragment with its switches and back navigation, the distance
 * and calorie sums from stored stride and weight, and the authentication notice that depends on a
 * local server's answer. One activity is built before each test and destroyed after it;
 * openMenuEntry is the shared path through the popup menu.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.SyncDataActivity;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import me.imid.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the start activity does itself: the menu and the screens it opens, the stride and weight
 * sums, and the band's authentication notice.
 */
@RunWith(RobolectricTestRunner.class)
public class DupMainActivityTest {

	private ActivityController<DupMainActivity> controller;
	private DupMainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(DupMainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void finish() {
		controller.destroy();
	}

	private Intent openMenuEntry(int id) {
		// Clears earlier service starts so the caller sees only the command this entry sends.
		shadowOf(activity.getApplication()).clearStartedServices();
		activity.findViewById(R.id.llMenu).performClick();
		// The popup is read from the activity's private field to check it opens and then closes
		// after a tap.
		PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
		// Returns null for an entry that swaps a fragment instead of starting an activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails early when the menu entry started some other activity than the one asked for.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void menuOpensSyncPersonalInfoAboutAndManual() {
		Intent sync = openMenuEntry(R.id.menu_sync);
		assertEquals(SyncDataActivity.class.getName(), sync.getComponent().getClassName());
		// The sync entry also starts the service with the synchistory command.
		assertEquals("synchistory", shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("cmd"));
		assertEquals(SetPersonalInfoActivity.class.getName(),
				openMenuEntry(R.id.menu_personal_info).getComponent().getClassName());

		// With state "3" stored, the about screen shows the connected-completed text.
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, "3");
		DupAboutActivity about = open(DupAboutActivity.class, openMenuEntry(R.id.menu_about));
		assertEquals("Version 1.0 (build 151015.1)", ((TextView) about.findViewById(R.id.tvAppVer)).getText().toString());
		assertEquals(about.getString(R.string.state_connected_completed),
				((TextView) about.findViewById(R.id.tvConnectState)).getText().toString());

		HtmlContentActivity manual = open(HtmlContentActivity.class, openMenuEntry(R.id.menu_manual));
		assertEquals(activity.getString(R.string.manual_title), ((TextView) manual.findViewById(R.id.tvTitle)).getText().toString());
		// The manual page is loaded as data with a base URL; its text must contain the manual
		// title.
		String page = shadowOf((WebView) manual.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(activity.getString(R.string.manual_title)));
	}

	/**
	 * Finds the row whose text matches the title and takes the switch from that row's parent.
	 */
	private SwitchButton switchOf(View settings, int titleId) {
		String title = activity.getString(titleId);
		ViewGroup table = (ViewGroup) settings.findViewById(R.id.function_setting);
		java.util.ArrayList<View> rows = new java.util.ArrayList<View>();
		table.findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
		return (SwitchButton) ((View) rows.get(0).getParent()).findViewById(R.id.switch_id);
	}

	/**
	 * Counts receivers registered for the BLE state broadcast, to compare before and after the
	 * settings fragment.
	 */
	private int stateReceivers() {
		return shadowOf(activity.getApplication())
				.getReceiversForIntent(new Intent(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)).size();
	}

	@Test
	public void notificationSettingsKeepTheirSwitchesAndBackLeaves() {
		int receivers = stateReceivers();
		// The settings entry starts no activity; it replaces the main fragment in the container.
		assertNull(openMenuEntry(R.id.menu_notify_setting));
		View settings = activity.getFragmentManager().findFragmentById(R.id.container).getView();
		SwitchCount count = new SwitchCount();
		count.of(settings);
		assertEquals(12, count.switches);

		SwitchButton twitter = switchOf(settings, R.string.setting_notify_base_function_new_twitter);
		twitter.performClick();
		IBraceletplusSQLiteHelper helper = BleFragmentActivity.iBraceletplusHelper;
		// Switching one app row stores "true" for it only; a key never stored reads back as the
		// default "none".
		assertEquals("true", IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_ENABLE_NEW_TWITTER, "none"));
		assertEquals("none", IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_ENABLE_NEW_SKYPE, "none"));
		assertNotNull("an app row asks for notification access", ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		SwitchButton antiLost = switchOf(settings, R.string.setting_notify_base_function_anti_lost);
		// Anti-lost starts on; switching it off sends startRssiMode with enable false and stores
		// "false".
		assertTrue(antiLost.isChecked());
		shadowOf(activity.getApplication()).clearStartedServices();
		antiLost.performClick();
		Intent rssi = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("startRssiMode", rssi.getStringExtra("cmd"));
		assertFalse(rssi.getBooleanExtra("enable", true));
		assertEquals("false", IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_ENABLE_ANTI_LOST, "none"));

		settings.findViewById(R.id.llBack).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof DupMainFragment);
		// the settings' receiver is gone and the main screen's is there once again
		assertEquals(receivers, stateReceivers());
		activity.exit();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Counts SwitchButtons in a tree, not looking inside a SwitchButton itself.
	 */
	private static class SwitchCount {
		int switches;

		void of(View view) {
			if (view instanceof SwitchButton) {
				switches++;
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					of(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}

	@Test
	public void distanceAndCaloriesFollowStoredStrideAndWeight() {
		// With no stride stored, 1000 steps give 450; with stride 50 they give 500, and weight 70
		// gives 27 calories.
		assertEquals(450, BleFragmentActivity.calcDistance(1000));
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_USER_STEPSTRIDE, "50");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_USER_WEIGHT, "70");
		assertEquals(500, BleFragmentActivity.calcDistance(1000));
		assertEquals(27, BleFragmentActivity.calcCalorie(1000));
	}

	/**
	 * Starts the check and polls up to 100 rounds of 50 ms for the notice to reach the wanted
	 * visibility.
	 */
	private void waitForAuthNotice(TextView notice, int visibility) throws InterruptedException {
		activity.startAuthDeviceThread();
		for (int i = 0; i < 100 && notice.getVisibility() != visibility; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(visibility, notice.getVisibility());
	}

	@Test
	public void onlyAnAnswerOf200PassesTheBandAuthentication() throws Exception {
		TextView notice = (TextView) activity.findViewById(R.id.tv_auth);
		// With nothing listening on the port the check fails and the notice is shown.
		waitForAuthNotice(notice, View.VISIBLE);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		// Answers the authentication path with status 200 and no body, which must hide the notice.
		server.createContext("/" + CommonAttributes.IPSVR_URL_GEAR, exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			waitForAuthNotice(notice, View.GONE);
		} finally {
			// Stopped in finally so port 8081 is free for the next test even when the wait fails.
			server.stop(0);
		}
	}
}
