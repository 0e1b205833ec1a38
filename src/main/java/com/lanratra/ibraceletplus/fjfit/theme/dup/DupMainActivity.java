/*
 * Start screen that hosts the fragments in R.id.container; extending BleFragmentActivity means
 * creating it opens the shared database helper and asks BluetoothLeService to connect to the bound
 * band. showPopupWindow builds the menu and sets this activity as its click listener, and onClick
 * either swaps in a fragment on the back stack, which exit later pops, or starts another screen.
 * startAuthDeviceThread runs its HTTP request on a new thread and reports the result only as a
 * broadcast.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.BluetoothLeService;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.SyncDataActivity;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * The app's start: shows DupMainFragment, and from its menu the screens that nothing else opens.
 */
public class DupMainActivity extends BleFragmentActivity implements View.OnClickListener {

	/**
	 * Set by showPopupWindow; onClick dismisses it, and only the menu's items have this activity
	 * as their listener.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dup_main);
		// After a recreation the fragment manager restores DupMainFragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new DupMainFragment()).commit();
		}
	}

	/**
	 * Rebuilds the hour, day and month statistics of the month holding date.
	 */
	public static void reloadHistoryActivityData(Calendar date) {
		// Works through the static helper that BleFragmentActivity.onCreate opens.
		IBraceletplusSQLiteHelper.rebuildHistoryStatistic(iBraceletplusHelper, date);
	}

	public void showPopupWindow(int x, int y) {
		View menu = LayoutInflater.from(this).inflate(R.layout.dup_popup_menu, null);
		int[] ids = { R.id.menu_notify_setting, R.id.menu_sync, R.id.menu_personal_info, R.id.menu_about, R.id.menu_manual };
		for (int id : ids) {
			menu.findViewById(id).setOnClickListener(this);
		}
		// Focusable, so the popup takes key events such as back while it is shown.
		popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.menu_notify_setting:
			// Put on the back stack so that exit or the back key returns to the main fragment.
			getFragmentManager().beginTransaction().replace(R.id.container, new DupSettingNotifyInfoFragment())
					.addToBackStack(null).commit();
			break;
		case R.id.menu_sync:
			startActivity(new Intent(this, SyncDataActivity.class));
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "synchistory");
			gattServiceIntent.putExtras(bundle);
			// The service ignores this unless the band is ready and no sync is running.
			startService(gattServiceIntent);
			break;
		case R.id.menu_personal_info:
			startActivity(new Intent(this, SetPersonalInfoActivity.class));
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, DupAboutActivity.class));
			break;
		case R.id.menu_manual:
			Intent intent = new Intent(this, HtmlContentActivity.class);
			intent.putExtra("title_name", getString(R.string.manual_title));
			intent.putExtra("raw_id", R.raw.manual);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Leaves the settings: back to the screen below, or out of the app when there is none.
	 */
	public void exit() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * Asks the vendor server whether the bound band may be used; the HTTP status goes out as
	 * error_code, and only 200 passes.
	 */
	public void startAuthDeviceThread() {
		// Read on the calling thread before the new thread starts; only the network call runs on
		// the new thread.
		final String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		new Thread() {
			@Override
			public void run() {
				int code;
				try {
					URL url = new URL(CommonAttributes.SERVER_URL + CommonAttributes.IPSVR_URL_GEAR + "?mac="
							+ URLEncoder.encode(String.valueOf(address), "UTF-8") + "&vid=" + CommonAttributes.VID
							+ "&verify_code=" + CommonAttributes.VERIFY_CODE);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(CommonAttributes.networkTimeoutPeriod);
					conn.setReadTimeout(CommonAttributes.networkTimeoutPeriod);
					// The HTTP status is broadcast as is; any exception, such as a timeout or no
					// network, becomes -1.
					code = conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					code = -1;
				}
				Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE);
				intent.putExtra("error_code", code);
				sendBroadcast(intent);
			}
		}.start();
	}
}
