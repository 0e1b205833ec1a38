/*
 * Runs the personal-info write to the bracelet and reports its result. On creation it opens the
 * app database, registers a receiver for BLE state and result broadcasts, sets up the status text
 * and close control, and then asks BluetoothLeService to run the command. Results come back only
 * as broadcasts. The receiver turns them into status text, and for final outcomes it shows the
 * close control. A ble_connected state report sends the command again. The receiver is registered
 * in init and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.BluetoothLeService;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.BleDeviceItem;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

/**
 * Opens, sends the personal-info command to BluetoothLeService at once, and shows the outcome. The
 * close control stays hidden until success, error, a connect failure or a timeout is reported.
 */
public class SetPersonalInfoActivity extends Activity{

	private static final String TAG = "SetPersonalInfoActivity";
	
	private LinearLayout llClose;
	private TextView  tvState;
	
	/**
	 * Public static and replaced on every onCreate, so it holds the helper from whichever instance
	 * was created last. connectDevice reads it to look up the stored device.
	 */
	public static IBraceletplusSQLiteHelper iBraceletplusHelper;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpersonalinfo);
        init();
    }
	
	/**
	 * The receiver is registered before the views are looked up. Broadcasts reach it on the main
	 * thread only after onCreate returns, so tvState and llClose are already assigned when
	 * onReceive first runs.
	 */
	private void init() {
		
		initDb();
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT);
        registerReceiver(receiver, intentFilter);
        
        tvState = (TextView)findViewById(R.id.tvState);
        
        tvState.setText(getResources().getString(R.string.app_set_personal_info_starting));
        llClose = (LinearLayout)findViewById(R.id.llClose);
        // Hidden until a success, error, connect-failure or timeout broadcast arrives.
        llClose.setVisibility(View.INVISIBLE);
        llClose.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        // Sent only after the receiver is registered, so a quick reply from the service is not
        // missed.
        setPersonalInfo();
        Log.i(TAG, "init finish.");
    }
	
	private void initDb() {
        iBraceletplusHelper = new IBraceletplusSQLiteHelper( this, CommonAttributes.APP_DBNAME,null,CommonAttributes.APP_DBVER );
	}
	
	private boolean connectDevice(){
		boolean bRet = true;
		BleDeviceItem item = IBraceletplusSQLiteHelper.getBleDeviceInfo( iBraceletplusHelper );
		if( item.getBleDeviceAddress() != null ){
			String mDeviceAddress = item.getBleDeviceAddress();
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "connect");
			bundle.putString("address", mDeviceAddress);
			gattServiceIntent.putExtras(bundle);
			gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        ComponentName result = startService(gattServiceIntent);
	        Log.d(TAG, "writeBleCmd result=" + result.toString());
		}else{
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Unlike connectDevice, the intent carries only the "cmd" extra and no device address.
	 */
	private void setPersonalInfo(){
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		Bundle bundle = new Bundle();
		bundle.putString("cmd", "setpersonalinfo");
		gattServiceIntent.putExtras(bundle);
        gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName result = startService(gattServiceIntent);
        Log.d(TAG, "writeBleCmd result=" + result.toString());
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate calls registerReceiver. Only
	 * the success, error, connect-failure and timeout actions make the close control visible.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		final String action = intent.getAction();
    		if( action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)) {
    			// If the extra is missing, 0 is passed on to the switch.
    			int state = intent.getIntExtra("state", 0);
    			onNotifyBleState(state);
    		}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS)) {
    			tvState.setText(getResources().getString(R.string.app_set_personal_info_suceess));
    			llClose.setVisibility(View.VISIBLE);
    		}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR)) {
    			tvState.setText(getResources().getString(R.string.app_set_personal_info_error));
    			llClose.setVisibility(View.VISIBLE);
    		}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR)) {
    			tvState.setText(getResources().getString(R.string.state_connected_failed));
    			llClose.setVisibility(View.VISIBLE);
    		}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT)) {
    			tvState.setText(getResources().getString(R.string.state_send_data_failed));
    			llClose.setVisibility(View.VISIBLE);
    		}
    	}
    };
	
	/**
	 * Only changes the status text. It never shows the close control, so a failure reported here
	 * leaves the user waiting for one of the dedicated failure broadcasts. ble_connecting and any
	 * value not listed leave the text unchanged.
	 */
	public void onNotifyBleState(int state ){
		Resources res = getResources();
		switch( state ) {
		case CommonAttributes.ble_connecting:
			break;
		// On reconnection the command is sent again. The "connected" text is replaced at once by
		// the "starting" text, so in practice the user sees only the latter.
		case CommonAttributes.ble_connected:
			if( tvState != null ){
				tvState.setText( res.getString(R.string.state_connected) );
				setPersonalInfo();
				tvState.setText(getResources().getString(R.string.app_set_personal_info_starting));
			}
			break;
		case CommonAttributes.ble_connected_completed:
			if( tvState != null ){
				tvState.setText( res.getString(R.string.state_connected_completed) );
			}
			break;
		case CommonAttributes.ble_connected_failed:
			if( tvState != null ){
				tvState.setText( res.getString(R.string.state_connected_failed) );
			}
			break;
		case CommonAttributes.ble_send_data_failed:
			if( tvState != null ){
				tvState.setText( res.getString(R.string.state_send_data_failed) );
			}
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
	
}
