/*
 * Shows the progress of a history-data sync with the band, driven by broadcasts from the BLE
 * service. init opens the SQLite helper, registers one receiver for the sync and BLE-state
 * actions, and shows the last band read time taken from stored running data. The receiver updates
 * the status text, the progress bar and the shown time, and reveals the close button once the sync
 * reaches an outcome. Back while connected asks BluetoothLeService to cancel. The cancel-finished
 * broadcast sets bCanceled, after which all later broadcasts are ignored and Back closes the
 * screen normally.
 */
package com.lanratra.ibraceletplus.fjfit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyncDataActivity extends Activity {
	private static final String TAG = "SyncDataActivity";
	private static final String TAG_CONTENT = "ble ";

	/**
	 * Reassigned by initDb on every creation; init and isBleStateConnected read running data
	 * through it.
	 */
	public static IBraceletplusSQLiteHelper iBraceletplusHelper;
	
	/**
	 * Set only by the finish-by-cancel broadcast; once true, the receiver and onNotifyBleState
	 * ignore everything and Back gets default handling.
	 */
	protected boolean bCanceled=false;
	private TextView tvLastSyncDatetime, tvState;
	private ProgressBar pbSyncState;
	private LinearLayout llClose;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncdata);

		init();
	}
	
	private void init(){
		
		// Must run first, because the running-data read below and isBleStateConnected both go
		// through the helper it creates.
		initDb();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATETIME);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_CANCELING);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_ERROR);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT);
		intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
		// Registered on the main thread, so onReceive also runs there and cannot fire before init
		// has found the views below.
		registerReceiver(receiver, intentFilter);
		
		tvLastSyncDatetime=(TextView)findViewById(R.id.tvLastSyncDatetime);
		pbSyncState=(ProgressBar)findViewById(R.id.pbSyncState);
		tvState=(TextView)findViewById(R.id.tvState);
		llClose=(LinearLayout)findViewById(R.id.llClose);
		// Stays hidden until the sync finishes, is canceled or reports a personal-info error, a
		// connect failure or a timeout, so this button cannot close the screen mid-sync.
		llClose.setVisibility(View.INVISIBLE);
		llClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SyncDataActivity.this.finish();
			}
		});
		
		// show the time of the last band data read, at most about a week back
		long lastReadTimeMillis = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_LAST_READ_BAND_DATA_TIME,  String.valueOf(0)));
		
		// A missing stored value defaults to "0", which is the epoch.
		Date lastReadDatetime = new Date(lastReadTimeMillis);
		Calendar c = Calendar.getInstance();
		long curTimeMillis = c.getTimeInMillis();
		// Elapsed time is cut to whole hours; above 168 hours the shown time becomes midnight six
		// days back, so a stored 0 shows the start of the day six days before today.
		if ((curTimeMillis - lastReadTimeMillis)/(3600 * 1000) > 24 * 7) {		    
			c.add(Calendar.DATE, -6);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);			
			long firstTime = c.getTimeInMillis();
			lastReadDatetime = new Date(firstTime);
		}
		
		// No locale is given, so the default locale is used, matching the parse in the receiver.
		SimpleDateFormat sdfaLast = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String recordDate = sdfaLast.format(lastReadDatetime);

		tvLastSyncDatetime.setText(recordDate);
		
		Log.i("BLE service", TAG_CONTENT + "SyncDataActivity init finish.");
	}
	
	private void initDb(){
		iBraceletplusHelper= new IBraceletplusSQLiteHelper(SyncDataActivity.this, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);

	}
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!bCanceled){
				String action = intent.getAction();
				if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)){
					int state = intent.getIntExtra("state", 0);
					onNotifyBleState(state);
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATETIME)){
					tvState.setText(getResources().getString(R.string.app_history_data_title));
					String lastSyncDatetime=intent.getStringExtra( "datetime");
					long curStartSyncHistoryDatetime=intent.getLongExtra( "startdatetime",0);
					// A missing expiredhour yields 0, which skips the division below and shows the
					// bar full.
					long expiredSyncHistoryDataHours=intent.getLongExtra( "expiredhour", 0);
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); 
					ParsePosition pos = new ParsePosition(0);
					Date strtodate = formatter.parse(lastSyncDatetime, pos);  
					Calendar c = Calendar.getInstance();
					c.setTime(strtodate);
					long deltaSyncDatetime=c.getTimeInMillis()-curStartSyncHistoryDatetime;
					
					int rate=100;
					if(expiredSyncHistoryDataHours!=0){
						// Percent of the expiry window covered so far; e.g. a reported time 12 h
						// after startdatetime with expiredhour 48 gives 100*43,200,000/172,800,000
						// = 25.
						rate=(int)(100*deltaSyncDatetime/(3600*expiredSyncHistoryDataHours*1000));
					}
					pbSyncState.setProgress(rate);
					
					tvLastSyncDatetime.setText(lastSyncDatetime);
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH)){
					tvState.setText(getResources().getString(R.string.app_history_data_reach_newest ));
					llClose.setVisibility(View.VISIBLE);
					
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL)){
					// Set before the text, so this canceled message is the last update the screen
					// accepts.
					bCanceled=true;
					tvState.setText(getResources().getString(R.string.app_history_data_canceled));
					llClose.setVisibility(View.VISIBLE);
					
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR)){
					tvState.setText(getResources().getString(R.string.app_history_data_update_personal_info_error ));
					llClose.setVisibility(View.VISIBLE);
					
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_ERROR)){
					
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR)){
					tvState.setText(getResources().getString(R.string.state_connected_failed));
					llClose.setVisibility(View.VISIBLE);
				}else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT)){
					tvState.setText(getResources().getString(R.string.state_send_data_failed));
					llClose.setVisibility(View.VISIBLE);
				}
			}			  
		}
	};

	/**
	 * Only four states change the text; disconnected, connecting or any other value leaves the
	 * current status as it is.
	 */
	public void onNotifyBleState(int state){
		if(!bCanceled){

			Resources res = getResources();
			String stateText;
			switch(state){
			case CommonAttributes.ble_connected:
				if (tvState != null) {
					stateText = res.getString(R.string.state_connected);
					tvState.setText(stateText);
				}
				break;
			case CommonAttributes.ble_connected_completed:
				if (tvState != null) {
					stateText = res.getString(R.string.state_connected_completed);
					tvState.setText(stateText);
				}
				break;
			case CommonAttributes.ble_connected_failed:
				if (tvState != null) {
					stateText = res.getString(R.string.state_connected_failed);
					tvState.setText(stateText);
				}
				break;
			case CommonAttributes.ble_send_data_failed:
				if (tvState != null) {
					stateText = res.getString(R.string.state_send_data_failed);
					tvState.setText(stateText);
				}
				break;

			}
		}
	}
	

	/**
	 * Back goes to super when the sync was already canceled or the band is not connected;
	 * otherwise it only sends the cancel request.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//cancel sync data
			if(bCanceled){
				return super.onKeyDown(keyCode, event); 
			}
			
			if(!isBleStateConnected() ) {
				
				return super.onKeyDown(keyCode, event); 
			}
			
			// ble is connected: ask the service to cancel the history sync
			
			tvState.setText(getResources().getString(R.string.app_history_data_cancel_proceeding));
			// Hidden again while the cancel runs; the finish-by-cancel broadcast shows it once
			// more.
			llClose.setVisibility(View.INVISIBLE);
			Intent gattServiceIntent = new Intent(SyncDataActivity.this, BluetoothLeService.class);
			Bundle bundle=new Bundle();
			// The service reads the "cmd" extra to pick the action; this string must match what it
			// expects.
			bundle.putString("cmd", "cancelsynchistory");
			gattServiceIntent.putExtras(bundle);
			gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName result= startService(gattServiceIntent);
			Log.d(TAG, "cancelsynchistory request result="+result.toString());

		}
		// Back while connected and every other key return false without reaching super, so default
		// key handling is skipped for them.
		return false; 
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in init; the receiver refers to views of this activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public boolean isBleStateConnected(){
		// The stored state is kept as a string and parsed here; a missing value defaults to "0".
		int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, String.valueOf(0)));
		// 0: disconnected, 1: connecting
		if(state==CommonAttributes.ble_disconnected ||
				state==CommonAttributes.ble_connecting){
			return false;
		}
		// Any state other than disconnected or connecting counts as connected, including the
		// connect-failed and send-failed states.
		return true;
	}
}
