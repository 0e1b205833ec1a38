/*
 * Shows an about screen with the app version and build number, a back control, a manual update
 * check and the live BLE connection status. The status is first read from stored running data,
 * then updated by a receiver for BLE state changes and GATT stack errors. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.snowdream.android.app.updater.UpdateFormat;
import com.github.snowdream.android.app.updater.UpdateManager;
import com.github.snowdream.android.app.updater.UpdateOptions;
import com.github.snowdream.android.app.updater.UpdatePeriod;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

public class DupAboutActivity extends Activity {

	/**
	 * Reassigned by initDb on each creation; init reads the stored BLE state through it, so initDb
	 * must come first.
	 */
	public static IBraceletplusSQLiteHelper iBraceletplusHelper;

	private TextView tvConnectState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		init();
	}

	private void init() {
		initDb();
		// init app version
		try {
			// NameNotFoundException is only caught and printed, leaving the version text as the
			// layout defines it.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String app_version = info.versionName;// 版本名

			TextView tvAppVer = (TextView) findViewById(R.id.tvAppVer);
			// The app_ver format takes two arguments, the version name and then the build number.
			tvAppVer.setText(String.format(getResources().getString(R.string.app_ver), app_version, CommonAttributes.BUILD_NO));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DupAboutActivity.this.finish();
			}
		});

		LinearLayout llCheckForUpdates = (LinearLayout) findViewById(R.id.llCheckForUpdates);
		llCheckForUpdates.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new manager and options are built on every click; the update descriptor is
				// fetched from the URL in the auto_update_xml resource and read as XML.
				UpdateManager	manager = new UpdateManager(DupAboutActivity.this);
				String updateUrl=getResources().getString(R.string.auto_update_xml);
				UpdateOptions options = new UpdateOptions.Builder(DupAboutActivity.this)
				.checkUrl(updateUrl)
				.updateFormat(UpdateFormat.XML)
				.updatePeriod(new UpdatePeriod(0))
				.checkPackageName(true)
				.build();


				manager.check(DupAboutActivity.this, options);
			}
		});

		// init BLE status
		tvConnectState = (TextView) findViewById(R.id.tvConnectState);
		// Shows the last stored state at once, before any broadcast arrives; a missing value
		// defaults to "0".
		int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE,  String.valueOf(0)));
		onNotifyBleState(state);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
		// This action is a literal string rather than a CommonAttributes constant; onReceive
		// compares against the same literal, so both must change together.
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_STACK_ERROR");
		registerReceiver(receiver, intentFilter);
	}


	private void initDb() {
		iBraceletplusHelper= new IBraceletplusSQLiteHelper(DupAboutActivity.this, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
	}

	BroadcastReceiver receiver = new BroadcastReceiver(){


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)){
				int state = intent.getIntExtra("state", 0);
				onNotifyBleState(state);
			} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_STACK_ERROR")){
							
				// Overwrites the status until the next state-change broadcast replaces it.
				String stateText = getResources().getString(R.string.state_ble_stack_error);
				tvConnectState.setText(stateText);
			}
			 

		}
	};

	public void onNotifyBleState(int state){

		Resources res = getResources();
		// Preset to the disconnected text, so an unknown state still shows something, unlike the
		// sync screen, which keeps the old text.
		String stateText=res.getString(R.string.state_disconnected);
		switch(state){
		case CommonAttributes.ble_disconnected:
			stateText = res.getString(R.string.state_disconnected);
			break;
		case CommonAttributes.ble_connecting:
			stateText = res.getString(R.string.state_connecting);
			break;
		case CommonAttributes.ble_connected:
			stateText = res.getString(R.string.state_connected);
			break;
		case CommonAttributes.ble_connected_completed:
			stateText = res.getString(R.string.state_connected_completed);
			break;
		case CommonAttributes.ble_connected_failed:
			stateText = res.getString(R.string.state_connected_failed);
			break;
		case CommonAttributes.ble_send_data_failed:
			stateText = res.getString(R.string.state_send_data_failed);
			break;
		}
		tvConnectState.setText(stateText);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init, so the receiver stops touching tvConnectState once
		// the activity is gone.
		unregisterReceiver(receiver);
		super.onDestroy();
	}


}
