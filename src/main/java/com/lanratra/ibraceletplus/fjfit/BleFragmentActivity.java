package com.lanratra.ibraceletplus.fjfit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanratra.ibraceletplus.fjfit.utils.BleDeviceItem;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

/**
 * Base of the screens that talk to the band. It opens the database helper that the screens share
 * and asks BluetoothLeService to connect to the bound band, if one is stored.
 */
public class BleFragmentActivity extends Activity {

	public static IBraceletplusSQLiteHelper iBraceletplusHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
		reconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iBraceletplusHelper.close();
	}

	public void reconnect() {
		BleDeviceItem item = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		if (item.getBleDeviceAddress() != null) {
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "connect");
			bundle.putString("address", item.getBleDeviceAddress());
			gattServiceIntent.putExtras(bundle);
			startService(gattServiceIntent);
		}
	}

	/**
	 * Distance in metres: steps times the stride in cm.
	 */
	public static int calcDistance(int steps) {
		int stride = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_STEPSTRIDE, CommonAttributes.P_USER_STEPSTRIDE_DEFAULT));
		return steps * stride / 100;
	}

	/**
	 * Calories: weight in kg times the distance in metres times CALORIEQUOTE, per thousand.
	 */
	public static int calcCalorie(int steps) {
		int weight = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT));
		return (int) (weight * calcDistance(steps) * CommonAttributes.CALORIEQUOTE / 1000);
	}
}
