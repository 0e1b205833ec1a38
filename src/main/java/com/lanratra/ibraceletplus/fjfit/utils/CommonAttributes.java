/*
 * Gathers app-wide constants as static fields in one class with no methods: key strings and
 * defaults for stored settings, broadcast action names, timer periods, Bluetooth LE state and mode
 * codes, notification bit masks, firmware upload sizes, unit factors, weather codes, and request
 * and chart type codes. Other code reads the fields directly. Most fields are static final
 * constants. A few ints, booleans, floats and Strings are plain statics, so they are process-wide
 * mutable state shared by every class that reads them.
 */
package com.lanratra.ibraceletplus.fjfit.utils;

public class CommonAttributes {
  /**
   * A static final boolean with a constant value is a compile-time constant: javac copies it into
   * each class that reads it and can drop if-blocks it guards, so changing it means recompiling
   * those classes. The same holds for every static final primitive or String set to a constant
   * here.
   */
  public static final boolean factory_test_mode = false;
	
	/**
	 * Milliseconds, the unit of every period below that carries a time comment.
	 */
	public static final int getDeviceTimePeriod = 5000; // 5 seconds
	
	/**
	 * Non-final, so any class can reassign it at runtime and later readers see the new value; 6 is
	 * only the starting value.
	 */
	public static int app_count = 6;
	
	public static final int MAX_TRY_TIMES = 1;
	public static final int MAX_PLAY_ALARM_TIMES = 1;
	
	public static final String VERIFY_CODE = "YOUR_VERIFY_CODE";
	public static final String VID = "YOUR_VID";
	public static final String OS = "Android";
	public static final String BUILD_NO = "151015.1";
	public static final String IPSVR_VERSION = "1.0";
	public static final String IPSVR_URL = "ronaldo-ipsvr";
	public static final String IPSVR_URL_MEMBER = "ronaldo-member";
	public static final String IPSVR_URL_GEAR = "ronaldo-gearcenter";
	public static final String IPSVR_URL_GPS = "ronaldo-dc";
	
	/**
	 * Format pattern with explicit argument indexes: String.format(PHONENAME_FMT, "A", "B") yields
	 * "A B", and swapping the indexes here would swap the words without touching callers.
	 */
	public static final String PHONENAME_FMT = "%1$s %2$s";

	public static final int fileOpenDialogId = 0;

	/**
	 * P_ key strings are paired with a _DEFAULT constant where one exists; changing a key string
	 * means values saved under the old string are no longer found under the new one.
	 */
	public static final String P_NICK_NAME = "nickname";
	public static final String P_NICK_NAME_DEFAULT = "";

	public static final String P_CUR_BLE_STATE = "cur_ble_state";
	public static final String P_FIRST_SYNC_HISTORYDATA = "first_sync_historydata";

	public static final String P_GOAL_STEP = "goal_step";
	public static final String P_GOAL_DISTANCE = "goal_distance";
	public static final String P_GOAL_CALORIE = "goal_calorie";
	public static final String P_GOAL_SLEEP = "goal_sleep";

	/**
	 * Default goals are ints, unlike the user profile defaults further down, which are Strings.
	 */
	public static final int goal_step_default = 4000;
	public static final int goal_distance_default = 2000;
	public static final int goal_calorie_default = 300;
	public static final int goal_sleep_default = 8;
	
	public static final String P_LAST_READ_BAND_DATA_TIME = "Last_Read_Band_Data_Time";
	public static final String P_LAST_READ_BAND_SLEEP_DATA_TIME = "Last_Read_Band_Sleep_Data_Time";

	public static final String P_SLEEPING_MODE = "Sleeping_Mode";

	public static final String P_BLE_DISCONNECT_MODE = "ble_disconnect_mode";
	public static final String P_ENABLE_ANTI_LOST = "Enable_Anti_Lost";
	/**
	 * Boolean defaults sit right after their keys: anti-lost, camera, music, call and SMS default
	 * to true, the seven messaging-app switches to false, and the ring, vibrate, sync-history,
	 * email and debug keys have no default constant here.
	 */
	public static final boolean ENABLE_ANTI_LOST_DEFAULT = true;
	public static final String P_ENABLE_RING_MODE = "Enable_Ring_Mode";
	public static final String P_ENABLE_VIBRATE_MODE = "Enable_Vibrate_Mode";
	public static final String P_ENABLE_REMOTE_CONTROL_CAMERA = "Enable_Remote_Control_Camera";
	public static final boolean ENABLE_CONTROL_CAMERA_DEFAULT = true;
	public static final String P_ENABLE_REMOTE_CONTROL_MUSIC = "Enable_Remote_Control_Music";
	public static final boolean ENABLE_CONTROL_MUSIC_DEFAULT = true;
	public static final String P_ENABLE_NEW_CALL = "Enable_New_Call";
	public static final boolean ENABLE_CALL_NOTIFY_DEFAULT = true;
	public static final String P_ENABLE_NEW_SMS = "Enable_New_Sms";
	public static final boolean ENABLE_SMS_NOTIFY_DEFAULT = true;
	public static final String P_ENABLE_SYNC_HISTORY_DATA = "Enable_Sync_History_data";
	public static final String P_ENABLE_NEW_EMAIL = "Enable_New_Email";
	public static final String P_ENABLE_NEW_FACEBOOK = "Enable_New_Facebook";
	public static final boolean ENABLE_FACEBOOK_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_TWITTER = "Enable_New_Twitter";
	public static final boolean ENABLE_TWITTER_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_WECHAT = "Enable_New_WeChat";
	public static final boolean ENABLE_WECHAT_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_MOBILEQQ = "Enable_New_MobileQQ";
	public static final boolean ENABLE_MOBILEQQ_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_SKYPE = "Enable_New_Skype";
	public static final boolean ENABLE_SKYPE_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_LINE = "Enable_New_Line";
	public static final boolean ENABLE_LINE_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_NEW_WHATSAPP = "Enable_New_Whatsapp";
	public static final boolean ENABLE_WHATSAPP_NOTIFY_DEFAULT = false;
	public static final String P_ENABLE_DEBUG_SEND_SIGNAL_TO_IBRACELETPLUS = "Enable_Debug_send_signal_to_ibraceletplus";
	
	public static final String P_IMAGE_PATH = "/fjfit/imgs";
	public static final String P_IMAGE_HEADIMG = "headimg.jpg";
	public static final String P_IMAGE_HEADIMG_TEMP = "headimg_temp.jpg";
	
	public static final String P_USER_ID = "userid";
	public static final String P_USER_ID_DEFAULT = "";
	public static final String P_USER_PASSPORT = "";
	public static final String P_USER_PASSPORT_DEFAULT = "";
	public static final String P_USER_NAME = "username";
	public static final String P_USER_NAME_DEFAULT = "";
	public static final String P_USER_ADDR = "addr";
	public static final String P_USER_HEIGHT = "Height";
	/**
	 * User defaults are Strings even when numeric, so readers must parse them: "172" and "60"
	 * become 172 and 60, and "1980-01-01" is in year-month-day order.
	 */
	public static final String P_USER_HEIGHT_DEFAULT = "172";
	public static final String P_USER_WEIGHT = "Weight";
	public static final String P_USER_WEIGHT_DEFAULT = "60";
	public static final String P_USER_BIRTHDAY = "Birthday";
	public static final String P_USER_BIRTHDAY_DEFAULT = "1980-01-01";
	public static final String P_USER_GENDER = "Gender";
	public static final String P_USER_GENDER_DEFAULT = "1";
	public static final String P_USER_DISTANCEUNIT = "DistanceUnit";
	public static final String P_USER_DISTANCEUNIT_DEFAULT = "0";
	public static final String P_USER_STEPSTRIDE = "StepStride";
	public static final String P_USER_STEPSTRIDE_DEFAULT = "45";
	public static final String P_USER_RUNTRIDE_DEFAULT = "60";
  public static final String P_WEATHER_FROM_IMG_ID = "WeatherFromImgId";
  public static final String P_WEATHER_TO_IMG_ID = "WeatherToImgId";
  public static final String P_WEATHER_TEMP_TODAY = "WeatherTempToday";
  public static final String P_WEATHER_TEMP_CITY = "WeatherTempCity";
  public static final String P_WEATHER_TIMESTAMP = "WeatherTimeStamp";
  
  public static final String P_TEMP_RUNNING_DATA_TIMESTAMP = "temp_running_data_timestamp";
  public static final String P_TEMP_RUNNING_DATA_STEP = "temp_running_data_step";
  public static final String P_TEMP_RUNNING_DATA_CALORIE = "temp_running_data_calorie";
  public static final String P_TEMP_RUNNING_DATA_DISTANCE = "temp_running_data_distance";
  
  public static final String P_TEMP_BATTERY_VALUE = "temp_battery_value";

  public static final String P_LOCAL_CITI_NAME = "Local_City_Name";
  
  public static final String P_UPDATE_USERINFO_STATE = "update_userinfo_state";
  public static final String P_UPDATE_USERINFO_LATITUDE = "latitude";
  public static final String P_UPDATE_USERINFO_LONGITUDE = "longitude";
  
  /**
   * Password length limits of 6 and 16 characters.
   */
  public static final int PWD_LEN_MIN = 6;
  public static final int PWD_LEN_MAX = 16;
  
  /**
   * SQLite database file name and schema version; when passed to Android's SQLiteOpenHelper,
   * raising the version above the one stored in an existing file makes the helper run its
   * onUpgrade step.
   */
  public static final String APP_DBNAME = "dup_bong.db";
  public static final int APP_DBVER = 4;
  
  /**
   * App-defined broadcast actions; a sender and its receivers only meet if both use the same
   * string, so a value changed here reaches both sides only where each refers to this constant.
   */
  public static final String ACTION_NOTIFY_BLE_STATE_CHANGED = "FJFIT.BLESTATECHANGED_BROADCAST";
  public static final String ACTION_NOTIFY_SCAN_DEVICE_DATA = "FJFIT.SCANDEVICEDATA_BROADCAST";
  public static final String ACTION_NOTIFY_RUNNING_DATA = "FJFIT.RUNNINGDATA_BROADCAST";
  public static final String ACTION_NOTIFY_RSSI_DATA = "FJFIT.RSSIDATA_BROADCAST";
  public static final String ACTION_NOTIFY_BATTERY_DATA = "FJFIT.BATTERYDATA_BROADCAST";
  public static final String ACTION_NOTIFY_SETTING_UPDATED = "FJFIT.SETTINGUPDATE_BROADCAST";
  public static final String ACTION_NOTIFY_WEATHER_DATA_3 = "FJFIT.WEATHER_DATA_3";
  public static final String ACTION_NOTIFY_REFRESH_WEATHER = "FJFIT.ACTION_NOTIFY_REFRESH_WEATHER";
  public static final String ACTION_NOTIFY_NLS = "FJFIT.ACTION_NOTIFY_NLS";
  public static final String ACTION_NOTIFY_UPDATED_BINDED_DEVICE = "FJFIT.ACTION_NOTIFY_UPDATED_BINDED_DEVICE";
  public static final String ACTION_NOTIFY_AUTH_DEVICE = "FJFIT.ACTION_NOTIFY_AUTH_DEVICE";
  public static final String ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR = "FJFIT.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR";
  public static final String ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_START = "FJFIT.ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_START";
  public static final String ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_FINISH = "FJFIT.ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_FINISH";
  public static final String ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_ERROR = "FJFIT.ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_ERROR";
  public static final String ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_CHANGE = "FJFIT.ACTION_NOTIFY_BLE_OTA_UPDATE_BAND_CHANGE";
  
  
  public static final String ACTION_NOTIFY_BLE_SYNC_DATETIME = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATETIME";
  public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH";
  public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_CANCELING = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_CANCELING";
  public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL";
  public static final String ACTION_NOTIFY_BLE_SYNC_DATA_ERROR = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_ERROR";
  public static final String ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR = "FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR";
  public static final String ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS = "FJFIT.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS";
  public static final String ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR = "FJFIT.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR";
  
  public static final String ACTION_NOTIFY_BLE_SLEEPING_MODE_CHANGE = "FJFIT.ACTION_NOTIFY_BLE_SLEEPING_MODE_CHANGE";
  public static final String ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT = "FJFIT.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT";
  public static final String ACTION_HISTORY_GOAL_BACK = "FJFIT.HISTORY_GOAL_BACK";
  public static final String ACTION_RESTART_SERVICE = "FJFIT.RESTART_SERVICE";
  public static final String ACTION_TAKE_PICTURE = "FJFIT.TAKE_PICTURE";
  public static final String ACTION_APP_LOGOUT = "FJFIT.ACTION_APP_LOGOUT";
  
  public static final String ACTION_NEW_CALL = "FJFIT.NEWCALL_BROADCAST";
  public static final String ACTION_NEW_SMS = "FJFIT.NEWSMS_BROADCAST";
  
  /**
   * These two equal the platform's BluetoothAdapter.ACTION_STATE_CHANGED and
   * BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED strings, so filters built from them receive
   * system broadcasts, not app ones.
   */
  public static final String ACTION_BLE_STATE_CHANGE = "android.bluetooth.adapter.action.STATE_CHANGED";
  public static final String ACTION_BLE_CONNECTION_STATE_CHANGE = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";

  public static final int readRssiPeriod = 1000; //1 seconds
  public static final int readBatteryPeriod = 1000; //1 seconds
  public static final int syncBandDataPeriod = 300000; //5 minutes
  public static final int syncBandCurDataPeriod = 3000; //3 seconds
  public static final int reScanBleDevicePeriod = 3000; //3 seconds
  public static final int reconnectBleDevicePeriod = 10000; //10 seconds
  public static final int reDiscoverServicePeriod = 8000; //8 seconds
  public static final int checkNoticePeriod = 2000; //2 seconds
  public static final int readNewSmsAndMissCallPeriod = 5000; //5 seconds
  public static final int readWeatherFromPreferencePeriod = 10000; //10 seconds
  public static final int refreshWeatherPeriod = 60000; //1 minutes
  /**
   * The largest period here, 3600000 ms, is far below Integer.MAX_VALUE of about 2.1 billion, so
   * these int periods cannot overflow.
   */
  public static final int uodateTempPeriod = 3600000; //1 hour
  public static final int detectEmailPeriod = 60000; //1 minutes
  public static final int networkTimeoutPeriod = 15000; //15 seconds
  public static final int noNewerHistorydataWatingPeriod = 3000; //3 seconds
  
  /**
   * Counted in hours, unlike the millisecond periods around it: 3 hours would be 10800000 ms if
   * converted.
   */
  public static final int MAX_SYNC_HISTORY_DATA_HOUR = 3; //3 hours

  public static final int writeNoRespBleCmdPeriod = 2000; //2 seconds
  public static final int detectBleCmdPeriod = 100;
  public static final int detectBleCmdOtaUpdateBandPeriod = 300;
  public static final int detectBleStateChangingPeriod = 2000; //2 seconds
  public static final int reconnectDeviceTimeout = 2000; // 2 seconds
  public static final int connectBleDeviceTimeout = 15000; // 15 seconds
  public static final int detectBleCmdTimeout = 5000; // 5 seconds
  public static final int detectBleSyncHistoryCmdTimeout = 15000; // 15 seconds
  public static final int searchingBandTimeOutPeriod = 15000; // 15 seconds
  public static final int searchingBandAnimationPeriod = 200; // 0.2 seconds

  public static final int scaningBandAnimationPeriod = 100;
  /**
   * History type codes 1, 2 and 1024 and notice type codes 0, 1 and 1024 form separate families;
   * notice_type_none uses 1024 to stay apart from 0 and 1.
   */
  public static final int history_date_daily = 1;
  public static final int history_date_running = 2;
  public static final int history_date_sleep = 1024;
  public static final int notice_type_none = 1024;
  public static final int notice_type_disconnected_system = 0;
  public static final int notice_type_disconnected_user = 1;

  /**
   * Discovery progress codes rise from INIT 0 through PROCCESSING 1 to SUCCESS 2; the retry cap
   * below allows 5 attempts.
   */
  public static final int DISCOVERY_SERVICE_INIT = 0;
  public static final int DISCOVERY_SERVICE_PROCCESSING = 1;
  public static final int DISCOVERY_SERVICE_SUCCESS = 2;

  public static final int MAX_DISCOVERY_SERVICE_TIMES = 5;
  
  /**
   * Sleep depth codes rise as sleep gets lighter, with gaps between them: deep 0, light 15,
   * extremely light 30, awake 40.
   */
  public static final float sleep_item_angle = 2.5f;
  public static final int sleep_deep = 0;
  public static final int sleep_light = 15;
  public static final int sleep_extremely_light = 30;
  public static final int sleep_awake = 40;

  
  public static final int alarmSearchingPeriod = 3000;
  
  public static final int alarmDelayPeriod = 6000; //ms
  public static final int alarmSearchingPeriodInteval = 2000;
  public static final int MAX_ALARM_TRY_TIMES = 1;
  
  // RSSI thresholds for the distance alarm
  public static final int intOfDistanceRssi = -5*39;
  /**
   * With intOfDistanceRssi at -5*39 = -195 and this at -200, the two thresholds are 5 apart; RSSI
   * readings are negative, so a value nearer zero means a stronger signal.
   */
  public static final int outOfDistanceRssi = -200;
  public static boolean enable_rssi_alarm = false;
  
  /**
   * Single-bit masks for one notification byte, combined with |: SMS|CALL is 0x20|0x80 = 0xA0.
   * Java bytes are signed, so (byte)0x80 is -128 and 0xA0 as a byte is -96; test a bit with (b &
   * mask) != 0 rather than comparing the byte to an int literal.
   */
  public static final byte BIT_OF_ALARM_NONE 			= (byte)0x00;
  public static final byte BIT_OF_ALARM_CLEAR 			= (byte)0x01;
  public static final byte BIT_OF_ALARM_TWITTER 		= (byte)0x02;
  public static final byte BIT_OF_ALARM_FACEBOOK 		= (byte)0x04;
  public static final byte BIT_OF_ALARM_LOW_BATTERY 	= (byte)0x08;
  public static final byte BIT_OF_ALARM_SCHEDULE 		= (byte)0x10;
  public static final byte BIT_OF_ALARM_SMS				= (byte)0x20; 
  public static final byte BIT_OF_ALARM_EMAIL			= (byte)0x40;
  public static final byte BIT_OF_ALARM_CALL			= (byte)0x80;

  /**
   * These EX masks reuse the values 0x08 to 0x80 from the set above, so they stay distinguishable
   * only in a second byte; OR-ing WHATSAPP (0x08) into the first byte would read as LOW_BATTERY.
   */
  public static final byte BIT_OF_ALARM_EX_WHATSAPP		= (byte)0x08;
  public static final byte BIT_OF_ALARM_EX_LINE			= (byte)0x10;
  public static final byte BIT_OF_ALARM_EX_SKYPE		= (byte)0x20;
  public static final byte BIT_OF_ALARM_EX_MOBILEQQ		= (byte)0x40;
  public static final byte BIT_OF_ALARM_EX_WECHAT		= (byte)0x80;

  /**
   * The mutable ble_protocol_type below starts as no_response (1) and can be switched to
   * has_response (2) at runtime.
   */
  public static final int ble_protocol_type_no_response = 1;
  public static final int ble_protocol_type_has_response = 2;
  public static int ble_protocol_type = ble_protocol_type_no_response;

  /**
   * Starts at 1, the same value as ble_connect_type_premier declared just after it; as a non-final
   * static any class can change it.
   */
  public static int ble_type = 1;
  public static final int ble_connect_type_xd = 2;
  public static final int ble_connect_type_premier = 1;
  
  /**
   * Connection state codes 0 to 5; connected (2) and connected_completed (3) are separate steps,
   * and the two failure codes follow them.
   */
  public static final int ble_disconnected 		= 0;
  public static final int ble_connecting 		= 1;
  public static final int ble_connected 		= 2;
  public static final int ble_connected_completed = 3;
  public static final int ble_connected_failed 	= 4;
  public static final int ble_send_data_failed 	= 5;
  
  //mode
  public static final int ble_connect_mode_forever 	= 1;
  public static final int ble_connect_mode_once 	= 2;
  /**
   * Mutable; starts in forever mode (1), and once mode is 2.
   */
  public static int ble_connect_mode = ble_connect_mode_forever;
  /**
   * Non-final, starting at 20, which equals the payload a Bluetooth LE write carries at the
   * default ATT MTU of 23 (23 minus 3 header bytes).
   */
  public static int ble_maxCmdLen = 20;

  public static String PREFERENCES_NOTIFYINFO_NAME = "notifyinfo";
  public static String ACTION_TIMEOUT_CMD = "ACTION_TIMEOUT_CMD";

  /**
   * Upload size products: app image 10 blocks x 96 pieces x 16 bytes = 15360 bytes, stack image 1
   * x 96 x 16 = 1536 bytes.
   */
  public static final int ota_ble_app_max_block = 10;
  public static final int ota_ble_app_max_piece = 96;
  public static final int ota_ble_app_max_byte_per_piece = 16;
  public static final int ota_ble_stack_max_block = 1;
  public static final int ota_ble_stack_max_piece = 96;
  public static final int ota_ble_stack_max_byte_per_piece = 16;
  
  /**
   * Conversion factors are non-final floats. With the user defaults: 60 kg x KG2LB is about 132.3
   * lb, 1.72 m x M2FEET about 5.64 ft, and 172 cm x CM2INCH (1/2.54, about 0.3937) about 67.7 in;
   * 10 km x KM2MILE is about 6.21 mi.
   */
  public static float CALORIEQUOTE = (float) 0.78;
  public static float KG2LB = 2.2046225f;
  public static float M2FEET = 3.2808f;
  public static float M2INCH = 39.37008f;
  public static float KM2MILE = 0.6213712f;
  public static float CM2INCH = 1/2.54f;
  
  /**
   * Weather codes all fit in a signed byte, since the largest is 22.
   */
  public static final byte WEATHER_TYPE_CLEAR = 1;
  public static final byte WEATHER_TYPE_CLOUDY = 3;
  public static final byte WEATHER_TYPE_DRIZZLE = 4;
  public static final byte WEATHER_TYPE_RAIN = 5;
  public static final byte WEATHER_TYPE_HEAVYRAIN = 6;
  public static final byte WEATHER_TYPE_THUNDERRAIN = 7;
  
  public static final byte WEATHER_TYPE_LIGHTSNOW = 8;
  public static final byte WEATHER_TYPE_SNOW = 9;
  public static final byte WEATHER_TYPE_HEAVYSNOW = 10;
  public static final byte WEATHER_TYPE_SNOWRAIN = 11;
  public static final byte WEATHER_TYPE_FLOG = 12;
  public static final byte WEATHER_TYPE_HAIL = 13;
  
  public static final byte WEATHER_TYPE_HAILRAIN = 14;
  public static final byte WEATHER_TYPE_SAND = 15;
  public static final byte WEATHER_TYPE_STORM = 16;
  public static final byte WEATHER_TYPE_WIND = 17;
  public static final byte WEATHER_TYPE_GALE = 18;
  public static final byte WEATHER_TYPE_HEAVYGALE = 19;
  
  public static final byte WEATHER_TYPE_TORNADO = 20;
  public static final byte WEATHER_TYPE_THONDERSTORM = 21;
  public static final byte WEATHER_TYPE_HEAVYTHONDERSTORM = 22;
  
  /**
   * Hour-of-day bounds on a 24-hour clock: 6 and 22.
   */
  public static final int REFRESH_WEATHER_BEGIN_HOUR = 6;
  public static final int REFRESH_WEATHER_END_HOUR = 22;
  
  /**
   * Request codes 1 to 8, each distinct so a result handler can tell which screen returned.
   */
  public static final int RESULT_SELECT_CITY = 1;
  public static final int RESULT_SETTING_USERINFO = 2;
  public static final int RESULT_SETTING_GOALINFO = 3;
  public static final int RESULT_SETTING_DEVICEINFO = 4;
  public static final int RESULT_SETTING_NORIFYINFO = 5;
  public static final int RESULT_SYNC_BAND_DATA = 6;
  public static final int RESULT_LEAVE_SLEEPING_MODE = 7;
  public static final int RESULT_OTA_UPDATE_BAND = 8;
  
  /**
   * E_MAIN_TYPE and E_HISTORY_TYPE use the same values 0 to 2 in the same order.
   */
  public static final int E_MAIN_TYPE_DAILY = 0;
  public static final int E_MAIN_TYPE_SLEEP = 1;
  public static final int E_MAIN_TYPE_ALERT = 2;
  
  public static final int E_HISTORY_TYPE_DAILY = 0;
  public static final int E_HISTORY_TYPE_SLEEP = 1;
  public static final int E_HISTORY_TYPE_ALERT = 2;
  
  public static final int E_CHART_PERIOD_DAY = 0;
  public static final int E_CHART_PERIOD_WEEK = 1;
  public static final int E_CHART_PERIOD_MONTH = 2;
  public static final int E_CHART_PERIOD_YEAR = 3;
  
  /**
   * ACTIVIT codes take 0 to 3 and the E_CHART_SLEEP codes continue at 4 to 8, so both sets can
   * share one switch without clashing; E_CHART_ACTIVITY_DAILY and _SLEEP reuse 0 and 1 as a
   * separate family.
   */
  public static final int E_CHART_ACTIVIT_ACTIVITY = 0;
  public static final int E_CHART_ACTIVIT_STEPS = 1;
  public static final int E_CHART_ACTIVIT_CALORIES = 2;
  public static final int E_CHART_ACTIVIT_DISTANCE = 3;
  
  public static final int E_CHART_ACTIVITY_DAILY = 0;
  public static final int E_CHART_ACTIVITY_SLEEP = 1;
  
  public static final int E_CHART_SLEEP_TOTAL = 4;
  public static final int E_CHART_SLEEP_DEEP = 5;
  public static final int E_CHART_SLEEP_LIGHT = 6;
  public static final int E_CHART_SLEEP_EXTREMELY_LIGHT = 7;
  public static final int E_CHART_SLEEP_AWAKE = 8;
  
  /**
   * Base address ends in a slash, so relative paths can be appended directly.
   */
  public static final String SERVER_URL = "http://api.vendor.example:8081/";
  
  /**
   * Non-final Android package-name strings, one for each messaging app that has a P_ENABLE_NEW_*
   * switch above.
   */
  public static String NOTIFICATION_PACKAGE_WECHAT = "com.tencent.mm";
  public static String NOTIFICATION_PACKAGE_MOBILEQQ = "com.tencent.mobileqq";
  public static String NOTIFICATION_PACKAGE_FACEBOOK = "com.facebook.katana";
  public static String NOTIFICATION_PACKAGE_TWITTER = "com.twitter.android";
  public static String NOTIFICATION_PACKAGE_SKYPE = "com.skype.raider";
  public static String NOTIFICATION_PACKAGE_LINE = "jp.naver.line.android";
  public static String NOTIFICATION_PACKAGE_WHATSAPP = "com.whatsapp";
}
