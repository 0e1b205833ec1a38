/*
 * Keeps one GATT link to the bound band and drives it through a fixed order: connect sets the
 * state, onConnectionStateChange starts service discovery, onServicesDiscovered turns on fff2
 * notifications, and onReady queues a current-steps request and a history sync. Every state change
 * goes through setBleState, which stores it in the running data and broadcasts it. Band commands
 * and battery reads share cmdQueue and curCmd, and each write or read callback clears curCmd and
 * calls sendNextCmd. Notifications are parsed by onBandData and their results go to the database
 * and back to the screens as broadcasts. The synchronized methods and blocks guard the queue and
 * flags that the main thread and the GATT callback thread both touch.
 */
package com.lanratra.ibraceletplus.fjfit;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The band's connection. Screens send commands as the "cmd" extra of startService and hear back
 * through broadcasts. The app writes commands to fff1 and the band answers by notification on
 * fff2: first byte the command, numbers little-endian, times in seconds since the epoch.
 * Writes and reads go one at a time, each after the previous one completed.
 */
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	/**
	 * Broadcast whenever a GATT callback reports a status other than GATT_SUCCESS; the callback
	 * still goes on to handle the state after sending it.
	 */
	public static final String ACTION_GATT_STACK_ERROR = "com.example.bluetooth.le.ACTION_GATT_STACK_ERROR";

	public static final UUID UUID_BAND_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_BAND_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_BAND_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard Bluetooth Battery Service, read through its Battery Level characteristic when the
	 * queue meets a null entry.
	 */
	public static final UUID UUID_BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	/**
	 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it on
	 * fff2 is what makes the band send notifications.
	 */
	public static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * These bytes open both the commands written to fff1 and the band's answers, and onBandData
	 * dispatches on the same values: 0x01 carries five profile bytes and is answered with a status
	 * byte, 0x02 is answered with 4 step bytes, 0x03 carries a 4-byte start second and is answered
	 * by records, 0x04 ends a sync.
	 */
	public static final byte CMD_SET_PERSONAL_INFO = 0x01;
	public static final byte CMD_CURRENT_STEPS = 0x02;
	public static final byte CMD_HISTORY = 0x03;
	public static final byte CMD_CANCEL_HISTORY = 0x04;

	/**
	 * The service's own helper, opened in onCreate and closed in onDestroy, apart from the one the
	 * activities share.
	 */
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private Handler mHandler;

	/**
	 * Null until connect runs; closed and set back to null by connect before a new attempt, by
	 * disconnected and by onDestroy, so at most one link is open.
	 */
	private BluetoothGatt mBluetoothGatt;
	private String mDeviceAddress;
	/**
	 * The last state given to setBleState; connect uses it to skip a repeat request, and the
	 * disconnect callback checks for ble_connecting to report a failed attempt.
	 */
	private int mBleState = CommonAttributes.ble_disconnected;
	// services found and notifications on: commands may go out
	private boolean bReady = false;
	/**
	 * Set in onServicesDiscovered before onReady sets bReady, so sendNextCmd never writes while it
	 * is still unset.
	 */
	private BluetoothGattCharacteristic mWriteCharacteristic;

	// commands for fff1; null reads the battery level
	private final LinkedList<byte[]> cmdQueue = new LinkedList<byte[]>();
	/**
	 * The entry last handed to the stack; its write or read callback clears it, and sendNextCmd
	 * starts nothing new while it is set.
	 */
	private byte[] curCmd = null;

	/**
	 * While true, rssiRunnable reads the RSSI and re-posts itself; clearing it ends the loop at
	 * the next run.
	 */
	private boolean bRssiMode = false;

	/**
	 * True from startSyncHistory to finishSyncHistory; history answers are dropped outside it and
	 * a second synchistory command is ignored inside it.
	 */
	private boolean bSyncing = false;
	private long syncStartMillis;
	/**
	 * Whole hours from the sync start to now, sent with each record so the sync screen can show
	 * progress.
	 */
	private long syncExpiredHour;
	/**
	 * Time of the last record received, 0 when none came; finishSyncHistory only advances the
	 * stored last read time when it is not 0.
	 */
	private long lastRecordMillis;
	/**
	 * Months (yyyy-MM) that got records in this sync; a set, so each month's statistics are
	 * rebuilt once however many records it got.
	 */
	private HashSet<String> syncMonths = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
		// A main-looper handler, so rssiRunnable runs on the main thread whichever thread posts
		// it.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: screens reach the service only through startService extras and hear back
		// through broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getExtras();
		String cmd = bundle.getString("cmd");
		Log.d(TAG, "cmd=" + cmd);
		if ("connect".equals(cmd)) {
			connect(bundle.getString("address"));
		} else if ("readBattery".equals(cmd)) {
			readBattery();
		} else if ("startRssiMode".equals(cmd)) {
			setRssiMode(bundle.getBoolean("enable", false));
		} else if ("setpersonalinfo".equals(cmd)) {
			setPersonalInfo();
		} else if ("synchistory".equals(cmd)) {
			// A request that arrives before notifications are on, or during a sync, is dropped
			// without an answer.
			if (bReady && !bSyncing) {
				startSyncHistory();
			}
		} else if ("cancelsynchistory".equals(cmd)) {
			cancelSyncHistory();
		}
		// START_NOT_STICKY: the system does not restart the service with a null intent after
		// killing it, so each intent handled here comes from a startService call.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the RSSI loop so the main-looper handler does not keep running it after the
		// service is gone.
		mHandler.removeCallbacks(rssiRunnable);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			setBleState(CommonAttributes.ble_disconnected);
		}
		iBraceletplusHelper.close();
		super.onDestroy();
	}

	/**
	 * The one place where mBleState changes; storing it in P_CUR_BLE_STATE lets a screen opened
	 * later read the current state instead of waiting for a broadcast.
	 */
	private void setBleState(int state) {
		mBleState = state;
		IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, String.valueOf(state));
		Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	private synchronized void connect(String address) {
		if (mBluetoothGatt != null) {
			// A live attempt to the same band is kept; after a failure or disconnect, or for
			// another address, the old link is closed first.
			if (address.equals(mDeviceAddress) && mBleState != CommonAttributes.ble_disconnected
					&& mBleState != CommonAttributes.ble_connected_failed) {
				// already connecting or connected to this band
				return;
			}
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mDeviceAddress = address;
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		// Set before connectGatt so that a disconnect callback for this attempt sees
		// ble_connecting and reports a failure, not a plain disconnect.
		setBleState(CommonAttributes.ble_connecting);
		// autoConnect false makes a direct attempt instead of waiting in the background for the
		// band to appear.
		mBluetoothGatt = manager.getAdapter().getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			setBleState(CommonAttributes.ble_connected_failed);
		}
	}

	private synchronized void disconnected(int state) {
		bReady = false;
		bSyncing = false;
		// Commands queued for the lost link are dropped so that none of them is written on the
		// next connection.
		cmdQueue.clear();
		curCmd = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		setBleState(state);
	}

	/**
	 * Notifications are on: the band is ready for commands.
	 */
	private synchronized void onReady() {
		// Set before queuing so that the sendCmd inside startSyncHistory actually sends; the band
		// then gets 0x02 first and 0x03 second.
		bReady = true;
		setBleState(CommonAttributes.ble_connected_completed);
		cmdQueue.add(new byte[] { CMD_CURRENT_STEPS });
		startSyncHistory();
	}

	private synchronized void sendCmd(byte[] value) {
		cmdQueue.add(value);
		sendNextCmd();
	}

	private synchronized void sendNextCmd() {
		// the gatt callbacks may answer inside write/read, having sent the next command already
		while (bReady && curCmd == null && !cmdQueue.isEmpty()) {
			byte[] cmd = cmdQueue.removeFirst();
			curCmd = cmd;
			boolean bRet = false;
			// A null entry means a battery read; without the battery service bRet stays false and
			// the entry takes the failure path.
			if (cmd == null) {
				BluetoothGattService battery = mBluetoothGatt.getService(UUID_BATTERY_SERVICE);
				if (battery != null) {
					bRet = mBluetoothGatt.readCharacteristic(battery.getCharacteristic(UUID_BATTERY_LEVEL));
				}
			} else {
				mWriteCharacteristic.setValue(cmd);
				bRet = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
			}
			// A request the stack refused gets no callback, so curCmd is cleared here to let the
			// loop go on to the next entry instead of stalling.
			if (!bRet) {
				curCmd = null;
				onCmdFailed(cmd);
			}
		}
	}

	private void onCmdFailed(byte[] cmd) {
		Log.w(TAG, "command failed");
		setBleState(CommonAttributes.ble_send_data_failed);
		// The personal-info screen waits for an answer from the band, so it is also told when the
		// write itself failed.
		if (cmd != null && cmd[0] == CMD_SET_PERSONAL_INFO) {
			sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR));
		}
	}

	private synchronized void readBattery() {
		cmdQueue.add(null);
		sendNextCmd();
	}

	private void setRssiMode(boolean enable) {
		bRssiMode = enable;
		// Removing first means enabling twice still leaves one loop; the first read comes one
		// period after enabling.
		mHandler.removeCallbacks(rssiRunnable);
		if (enable) {
			mHandler.postDelayed(rssiRunnable, CommonAttributes.readRssiPeriod);
		}
	}

	private final Runnable rssiRunnable = new Runnable() {
		@Override
		public void run() {
			if (bRssiMode) {
				if (mBluetoothGatt != null && mBleState >= CommonAttributes.ble_connected) {
					mBluetoothGatt.readRemoteRssi();
				}
				mHandler.postDelayed(this, CommonAttributes.readRssiPeriod);
			}
		}
	};

	/**
	 * Sends height(cm) weight(kg) gender age stride(cm) from the running data. While the band is
	 * connected but not yet ready, the command waits in the queue.
	 */
	private void setPersonalInfo() {
		if (!bReady && mBleState != CommonAttributes.ble_connected) {
			sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR));
			return;
		}
		int height = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_HEIGHT, CommonAttributes.P_USER_HEIGHT_DEFAULT));
		int weight = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT));
		int gender = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_GENDER, CommonAttributes.P_USER_GENDER_DEFAULT));
		int stride = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_STEPSTRIDE, CommonAttributes.P_USER_STEPSTRIDE_DEFAULT));
		String birthday = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_USER_BIRTHDAY, CommonAttributes.P_USER_BIRTHDAY_DEFAULT);
		Calendar birth = Calendar.getInstance();
		birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday, new ParsePosition(0)));
		Calendar now = Calendar.getInstance();
		// whole years: one less while this year's birthday is still to come
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// Each value keeps only its low 8 bits, so a value above 255 wraps, for example 300
		// becomes 44.
		sendCmd(new byte[] { CMD_SET_PERSONAL_INFO, (byte) height, (byte) weight, (byte) gender, (byte) age, (byte) stride });
	}

	/**
	 * Asks the band for its records from Last_Read_Band_Data_Time (ms), at most from midnight six
	 * days ago, as the sync screen shows it.
	 */
	private synchronized void startSyncHistory() {
		// With no stored time the default 0 makes the gap far above 168 hours. Example: last read
		// 200 hours ago gives a start at midnight six days back; last read 30 hours ago starts at
		// that time, with expiredhour 30.
		long lastRead = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				CommonAttributes.P_LAST_READ_BAND_DATA_TIME, String.valueOf(0)));
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		syncStartMillis = lastRead;
		if ((now - lastRead) / (3600 * 1000) > 24 * 7) {
			c.add(Calendar.DATE, -6);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			syncStartMillis = c.getTimeInMillis();
		}
		syncExpiredHour = (now - syncStartMillis) / (3600 * 1000);
		lastRecordMillis = 0;
		syncMonths.clear();
		bSyncing = true;
		byte[] value = new byte[5];
		value[0] = CMD_HISTORY;
		// Seconds since the epoch, low byte first, cut to 4 bytes by putInt.
		putInt(value, 1, syncStartMillis / 1000, 4);
		sendCmd(value);
	}

	private void cancelSyncHistory() {
		if (bReady && bSyncing) {
			sendCmd(new byte[] { CMD_CANCEL_HISTORY });
		} else {
			sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL));
		}
	}

	private void onHistoryRecord(long timeMillis, int steps) {
		Date date = new Date(timeMillis);
		// Formatted in the phone's time zone; the first seven characters give the yyyy-MM month
		// key used in syncMonths.
		String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		IBraceletplusSQLiteHelper.addSportHistory(iBraceletplusHelper, datetime, steps);
		syncMonths.add(datetime.substring(0, 7));
		// The last record received, not the latest by time, becomes the next sync's start.
		lastRecordMillis = timeMillis;
		Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATETIME);
		intent.putExtra("datetime", datetime);
		intent.putExtra("startdatetime", syncStartMillis);
		intent.putExtra("expiredhour", syncExpiredHour);
		sendBroadcast(intent);
	}

	/**
	 * The history ended (or was canceled): keeps the last record's time and rebuilds the
	 * statistics of each month written.
	 */
	private void finishSyncHistory(String action) {
		bSyncing = false;
		// With no records the stored last read time stays, so the next sync asks from the same
		// point.
		if (lastRecordMillis != 0) {
			IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_LAST_READ_BAND_DATA_TIME,
					String.valueOf(lastRecordMillis));
		}
		for (String month : syncMonths) {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM").parse(month, new ParsePosition(0)));
			IBraceletplusSQLiteHelper.rebuildHistoryStatistic(iBraceletplusHelper, c);
		}
		syncMonths.clear();
		sendBroadcast(new Intent(action));
	}

	private void onCurrentSteps(int steps) {
		IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(steps));
		IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_TIMESTAMP,
				String.valueOf(System.currentTimeMillis()));
		Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_RUNNING_DATA);
		intent.putExtra("stepCount", steps);
		// calcDistance and calcCalorie read stride and weight through the helper opened by
		// BleFragmentActivity; example: 5000 steps with a 70 cm stride gives 3500 m.
		intent.putExtra("distanceCount", BleFragmentActivity.calcDistance(steps));
		intent.putExtra("calorieCount", BleFragmentActivity.calcCalorie(steps));
		sendBroadcast(intent);
	}

	/**
	 * One notification from the band.
	 */
	private synchronized void onBandData(byte[] data) {
		// First bytes that match no case are ignored.
		switch (data[0]) {
		case CMD_SET_PERSONAL_INFO:
			sendBroadcast(new Intent(data[1] == 0 ? CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS
					: CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR));
			break;
		case CMD_CURRENT_STEPS:
			onCurrentSteps((int) getInt(data, 1, 4));
			break;
		case CMD_HISTORY:
			if (bSyncing) {
				// A lone 0x03 byte ends the history; longer answers carry 4 time bytes then 2 step
				// bytes.
				if (data.length == 1) {
					finishSyncHistory(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH);
				} else {
					// getInt returns a long, so multiplying seconds by 1000 does not overflow; the
					// 2 step bytes read as 0 to 65535.
					onHistoryRecord(getInt(data, 1, 4) * 1000, (int) getInt(data, 5, 2));
				}
			}
			break;
		case CMD_CANCEL_HISTORY:
			finishSyncHistory(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL);
			break;
		}
	}

	/**
	 * Little-endian: starts at the last byte and shifts each earlier one in below it; & 0xff keeps
	 * bytes unsigned. Example: 10 27 00 00 (hex) gives 0x2710, which is 10000.
	 */
	private static long getInt(byte[] data, int offset, int len) {
		long value = 0;
		for (int i = len - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xff);
		}
		return value;
	}

	/**
	 * Low byte first; bits above len bytes are dropped. Example: 10000 with len 4 gives 10 27 00
	 * 00 (hex).
	 */
	private static void putInt(byte[] data, int offset, long value, int len) {
		for (int i = 0; i < len; i++) {
			data[offset + i] = (byte) (value >> (8 * i));
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
			if (status != BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_STACK_ERROR));
			}
			// A successful connect only reaches ble_connected; commands wait until discovery and
			// the notification setup end in onReady.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				setBleState(CommonAttributes.ble_connected);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// a connection that never came up could not be made
				disconnected(mBleState == CommonAttributes.ble_connecting ? CommonAttributes.ble_connected_failed
						: CommonAttributes.ble_disconnected);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(UUID_BAND_SERVICE);
			if (status != BluetoothGatt.GATT_SUCCESS || service == null || service.getCharacteristic(UUID_BAND_WRITE) == null
					|| service.getCharacteristic(UUID_BAND_NOTIFY) == null) {
				if (status != BluetoothGatt.GATT_SUCCESS) {
					sendBroadcast(new Intent(ACTION_GATT_STACK_ERROR));
				}
				setBleState(CommonAttributes.ble_connected_failed);
				return;
			}
			mWriteCharacteristic = service.getCharacteristic(UUID_BAND_WRITE);
			BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_BAND_NOTIFY);
			// This only enables delivery on the phone; the band starts sending after the
			// descriptor write, whose callback calls onReady.
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CCCD);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			} else {
				onReady();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onReady();
			} else {
				sendBroadcast(new Intent(ACTION_GATT_STACK_ERROR));
				setBleState(CommonAttributes.ble_connected_failed);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Locks the service itself, the same monitor as the synchronized methods, so the queue
			// is not changed under sendNextCmd.
			synchronized (BluetoothLeService.this) {
				byte[] cmd = curCmd;
				curCmd = null;
				if (status != BluetoothGatt.GATT_SUCCESS) {
					// A failed write is reported but does not stop the queue: the next entry is
					// still sent.
					onCmdFailed(cmd);
				}
				sendNextCmd();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (BluetoothLeService.this) {
				curCmd = null;
				if (status == BluetoothGatt.GATT_SUCCESS && UUID_BATTERY_LEVEL.equals(characteristic.getUuid())) {
					// Battery Level is one unsigned byte at offset 0, a percentage.
					int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_BATTERY_VALUE,
							String.valueOf(battery));
					Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA);
					intent.putExtra("battery", battery);
					sendBroadcast(intent);
				}
				sendNextCmd();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Only fff2 notifications carry band answers; others are ignored.
			if (UUID_BAND_NOTIFY.equals(characteristic.getUuid())) {
				onBandData(characteristic.getValue());
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_RSSI_DATA);
				intent.putExtra("rssi", rssi);
				sendBroadcast(intent);
			}
		}
	};
}
