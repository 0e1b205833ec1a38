/*
 * Drives the real main activity and BluetoothLeService end to end against Robolectric's shadow
 * GATT. setUp stores a bound device so the app opens a GATT client on start, then builds the
 * band's services for later discovery. Each test takes the same path: connect and discover, let
 * the band notify through bandSends, and assert what reaches the screens, the database and the
 * bytes written to the band. Started-service intents are not run by Robolectric by themselves, so
 * every step that makes the app start the service must be followed by route().
 */
package com.lanratra.ibraceletplus.fjfit;

import static com.lanratra.ibraceletplus.fjfit.BluetoothLeService.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.theme.dup.DupMainActivity;
import com.lanratra.ibraceletplus.fjfit.theme.dup.SetPersonalInfoActivity;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.widget.DrawCG;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The band is played through Robolectric's BLE shadows (ShadowBluetoothGatt): connection,
 * discoverable services, RSSI and the notifications it sends on fff2. The app runs as it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothLeServiceTest {
	private static final String ADDRESS = "00:11:22:33:44:55";

	/**
	 * The main screen built in setUp; it is destroyed in tearDown after the menu screens.
	 */
	private ActivityController<DupMainActivity> main;
	private ArrayList<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/**
	 * Created from the first started-service intent that route() sees; later intents reuse it.
	 */
	private ServiceController<BluetoothLeService> service;
	/**
	 * Raised for each delivered command so every startCommand gets a new id, as the platform
	 * gives.
	 */
	private int startId;
	private BluetoothGatt gatt;
	private BluetoothGattService band, batteryService;
	private BluetoothGattCharacteristic notify, battery;
	// every command the app writes to fff1, in order
	private final ArrayList<byte[]> written = new ArrayList<byte[]>();

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		IBraceletplusSQLiteHelper helper = new IBraceletplusSQLiteHelper(app, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
		// The device row must exist before the activity starts, because the app picks its band at
		// startup and the GATT fetched below is the first one opened for that device.
		helper.getWritableDatabase().execSQL("INSERT INTO bind_device (name, address) VALUES (?, ?)", new Object[] { "band", ADDRESS });
		helper.close();
		main = Robolectric.buildActivity(DupMainActivity.class).setup();
		route();
		gatt = shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(ADDRESS))
				.getBluetoothGatts().get(0);

		band = new BluetoothGattService(UUID_BAND_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// The subclass records every value the app sets on the write characteristic, in order, so
		// a test can check which command went out first.
		band.addCharacteristic(new BluetoothGattCharacteristic(UUID_BAND_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
			@Override
			public boolean setValue(byte[] value) {
				written.add(value);
				return super.setValue(value);
			}
		});
		notify = new BluetoothGattCharacteristic(UUID_BAND_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// The client configuration descriptor lets the app enable notifications on this
		// characteristic during discovery.
		notify.addDescriptor(new BluetoothGattDescriptor(UUID_CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		band.addCharacteristic(notify);
		batteryService = new BluetoothGattService(UUID_BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		battery = new BluetoothGattCharacteristic(UUID_BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		batteryService.addCharacteristic(battery);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		main.destroy();
		service.destroy();
	}

	/** Started-service intents go to the one service, as Android delivers them. */
	private void route() {
		Intent intent;
		// Drains all queued started-service intents in order, so each command the app sent reaches
		// the service before the test goes on.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(BluetoothLeService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		// Runs whatever the service posted to the main thread, such as broadcasts to the screens.
		ShadowLooper.idleMainLooper();
	}

	private void discover() {
		// Services are added only now, so the app's discovery finds them only after a test
		// connects.
		shadowOf(gatt).addDiscoverableService(band);
		shadowOf(gatt).addDiscoverableService(batteryService);
		gatt.discoverServices();
		ShadowLooper.idleMainLooper();
	}

	private void connectBand() {
		shadowOf(gatt).notifyConnection(ADDRESS);
		discover();
	}

	/** The band notifies on fff2. */
	private void bandSends(int... bytes) {
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			value[i] = (byte) bytes[i];
		}
		notify.setValue(value);
		// Calls the app's own GATT callback as the band would and then idles, so the parsed value
		// is already on screen when the call returns.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
		ShadowLooper.idleMainLooper();
	}

	/** Opens a screen from the main screen's menu; its service command is routed. */
	private <T extends Activity> T openFromMenu(int entry, Class<T> type) {
		// Opens the popup menu, taps the entry, builds the activity the main screen asked to start
		// and keeps it for tearDown.
		main.get().findViewById(R.id.llMenu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(main.get()).getNextStartedActivity()).setup();
		screens.add(screen);
		route();
		return screen.get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void connectionAndLiveDataReachMainScreen() {
		Activity m = main.get();
		// Before any connection event the main screen shows the connecting state.
		assertEquals(m.getString(R.string.state_connecting), text(m, R.id.tvConnectState));
		shadowOf(gatt).notifyConnection(ADDRESS);
		ShadowLooper.idleMainLooper();
		assertEquals(m.getString(R.string.state_connected), text(m, R.id.tvConnectState));
		discover();
		assertEquals(m.getString(R.string.state_connected_completed), text(m, R.id.tvConnectState));
		// The stored state "3" is the one that marks a connection whose services were discovered.
		assertEquals("3", IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, ""));

		// the main screen sends readBattery and startRssiMode on one Intent object, and Robolectric
		// keeps the object, so the readBattery start is replayed as the screen sent it
		battery.setValue(new byte[] { 80 });
		m.startService(new Intent(m, BluetoothLeService.class).putExtra("cmd", "readBattery"));
		route();
		ImageView ivBattery = (ImageView) m.findViewById(R.id.ivBattery);
		// Battery level 80 is drawn as a 0.8 fill; the expected icon is built at the same 58 by 40
		// pixels as the screen's.
		assertTrue(((BitmapDrawable) ivBattery.getDrawable()).getBitmap().sameAs(new DrawCG(m, 58, 40).drawRect(0.8)));

		shadowOf(gatt).setRssi(-60);
		// Advancing the looper by one RSSI period makes the periodic read fire and report -60 to
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonAttributes.readRssiPeriod));
		assertEquals(R.drawable.icon_signal3, shadowOf(((ImageView) m.findViewById(R.id.ivSignal)).getDrawable()).getCreatedFromResId());
		assertEquals("-60", text(m, R.id.tvRssi));

		// 1234 steps of the 4000 goal
		bandSends(0x02, 0xd2, 0x04, 0, 0);
		// 4000 minus 1234 leaves 2766 steps to go.
		assertEquals("2766", text(m, R.id.tv_running_step_data));

		shadowOf(gatt).notifyDisconnection(ADDRESS);
		ShadowLooper.idleMainLooper();
		assertEquals(m.getString(R.string.state_disconnected), text(m, R.id.tvConnectState));
	}

	@Test
	public void personalInfoAcceptedAndRefused() {
		// Opened before any connection, the screen shows the error text.
		Activity notConnected = openFromMenu(R.id.menu_personal_info, SetPersonalInfoActivity.class);
		assertEquals(notConnected.getString(R.string.app_set_personal_info_error), text(notConnected, R.id.tvState));

		connectBand();
		IBraceletplusSQLiteHelper helper = BleFragmentActivity.iBraceletplusHelper;
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_USER_HEIGHT, "180");
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_USER_GENDER, "0");
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_USER_STEPSTRIDE, "70");
		// 30 years old tomorrow: 29 today
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		// Thirty years back plus one day makes the birthday fall tomorrow, so the age sent is 29.
		birthday.add(Calendar.DATE, 1);
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_USER_BIRTHDAY,
				new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()));
		Activity accepted = openFromMenu(R.id.menu_personal_info, SetPersonalInfoActivity.class);
		// The written command carries the height, gender, age and stride stored just above.
		assertArrayEquals(new byte[] { 1, (byte) 180, 60, 0, 29, 70 }, shadowOf(gatt).getLatestWrittenBytes());
		// A reply of type 0x01 with status 0 is taken as accepted; the refused case below uses
		// status 1.
		bandSends(0x01, 0);
		assertEquals(accepted.getString(R.string.app_set_personal_info_suceess), text(accepted, R.id.tvState));

		Activity refused = openFromMenu(R.id.menu_personal_info, SetPersonalInfoActivity.class);
		bandSends(0x01, 1);
		assertEquals(refused.getString(R.string.app_set_personal_info_error), text(refused, R.id.tvState));
	}

	@Test
	public void personalInfoSentWhileTheBandConnectsWaitsUntilItIsReady() {
		Activity screen = openFromMenu(R.id.menu_personal_info, SetPersonalInfoActivity.class);
		// connected, services still being discovered: the screen sends the command again
		shadowOf(gatt).notifyConnection(ADDRESS);
		ShadowLooper.idleMainLooper();
		// Connecting makes the open screen send its command again, and route() delivers it to the
		// service.
		route();
		assertEquals(screen.getString(R.string.app_set_personal_info_starting), text(screen, R.id.tvState));
		discover();
		// Nothing is written before discovery, so the first recorded write is the personal info
		// command.
		assertEquals(CMD_SET_PERSONAL_INFO, written.get(0)[0]);
		bandSends(0x01, 0);
		assertEquals(screen.getString(R.string.app_set_personal_info_suceess), text(screen, R.id.tvState));
	}

	@Test
	public void historySyncOverTwoDaysReachesSyncScreenAndStatistics() {
		// Connecting with no last-read time makes the app ask for history right away.
		connectBand();
		// nothing read before: from midnight six days ago
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -6);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		long fromSec = from.getTimeInMillis() / 1000;
		// The history request is type 3 followed by the start second in four bytes, low byte
		// first.
		assertArrayEquals(new byte[] { 3, (byte) fromSec, (byte) (fromSec >> 8), (byte) (fromSec >> 16), (byte) (fromSec >> 24) },
				shadowOf(gatt).getLatestWrittenBytes());

		SyncDataActivity sync = openFromMenu(R.id.menu_sync, SyncDataActivity.class);
		// dayA is 09:00 two days ago and dayB 09:00 yesterday; the first two records fall ten
		// minutes apart on dayA.
		long dayA = fromSec + 4 * 86400 + 9 * 3600;
		long dayB = dayA + 86400;
		long[] times = { dayA, dayA + 600, dayB };
		int[] steps = { 300, 200, 700 };
		int progress = 0;
		for (int i = 0; i < times.length; i++) {
			long t = times[i];
			// Each record is type 3, its time in four bytes and its steps in two, all low byte
			// first.
			bandSends(3, (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24), steps[i], steps[i] >> 8);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)), text(sync, R.id.tvLastSyncDatetime));
			int p = ((ProgressBar) sync.findViewById(R.id.pbSyncState)).getProgress();
			// Progress must grow or stay put and stay strictly between 0 and 100 while records
			// arrive.
			assertTrue(p >= progress && p > 0 && p < 100);
			progress = p;
		}
		// A bare type-3 notification ends the sync and shows the newest-data text and the close
		// button.
		bandSends(3);
		assertEquals(sync.getString(R.string.app_history_data_reach_newest), text(sync, R.id.tvState));
		assertEquals(View.VISIBLE, sync.findViewById(R.id.llClose).getVisibility());

		IBraceletplusSQLiteHelper helper = BleFragmentActivity.iBraceletplusHelper;
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Both dayA records add up: 300 plus 200 gives 500.
		assertEquals(500, IBraceletplusSQLiteHelper.getSportHistoryByDate(helper, day.format(new Date(dayA * 1000)), 1).getStep());
		assertEquals(700, IBraceletplusSQLiteHelper.getSportHistoryByDate(helper, day.format(new Date(dayB * 1000)), 1).getStep());
		// The last read time is kept in milliseconds, so the next sync starts from dayB.
		assertEquals(String.valueOf(dayB * 1000),
				IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_LAST_READ_BAND_DATA_TIME, ""));
	}

	@Test
	public void backOnSyncScreenWhileConnectedCancelsSync() {
		connectBand();
		SyncDataActivity sync = openFromMenu(R.id.menu_sync, SyncDataActivity.class);
		sync.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		route();
		// Back while connected writes the single-byte cancel command 4.
		assertArrayEquals(new byte[] { 4 }, shadowOf(gatt).getLatestWrittenBytes());
		bandSends(4);
		assertEquals(sync.getString(R.string.app_history_data_canceled), text(sync, R.id.tvState));
	}
}
