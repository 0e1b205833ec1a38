package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.widget.DrawCG;
import com.lanratra.ibraceletplus.fjfit.widget.SportAttr;
import com.squareup.timessquare.CalendarPickerView;
import com.wt.calendarcard.CalendarCard;
import java.util.Calendar;
import java.util.List;

/**
 * Main screen fragment. It handles its own clicks and reacts to FJFIT broadcasts through receiver.
 */
public class DupMainFragment extends Fragment implements View.OnClickListener {

	private String TAG = "DupMainFragment";

	private View fragView;
	private Calendar dateDisplay;

	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	/**
	 * Static, so the shown dates carry over between instances of this fragment.
	 */
	private static String mainShowDate;
	private static String chartShowDate;
	private List<GoalInfo> GoalInfoList;
	private TextView tv_main_date;
	ListView lv_goal;
	LayoutInflater mInflater;

	private CalendarCard historyCalendarCard;
	private CalendarPickerView calendar_view;

	private DupMainActivity mainActivity;

	private ImageView ivMainPrePage, ivMainNextPage;

	/**
	 * These bitmaps are static, so every instance of this fragment shares them and they outlive
	 * any one view. The getters return null until a field is assigned.
	 */
	private static Bitmap ring_base_bmp, ring_sleep_base_bmp,
			small_ring_base_bmp, ring_sleep_action_sleeping_bmp;

	private static Bitmap main_item_normal_bmp, main_item_selected_bmp;
	
	private static Bitmap main_item_running_bmp,main_item_sleep_bmp,main_item_friend_bmp;
	private static Bitmap main_item_health_bmp;
	
	private static Bitmap ring_sleep_action_bmp,ring_sleep_mode_bmp,ring_edit_goal_bmp;

	private static Paint mRingBmpPaint;

	/**
	 * Returns null until mRingBmpPaint is assigned. It is shared by every caller.
	 */
	public static Paint getRingBmpPaint() {
		return mRingBmpPaint;
	}

	public static Bitmap getRingBmp() {
		return ring_base_bmp;
	}

	public static Bitmap getRingSleepBmp() {
		return ring_sleep_base_bmp;
	}

	public static Bitmap getSmallRingBmp() {
		return small_ring_base_bmp;
	}

	public static Bitmap getMainItemNormalBmp() {
		return main_item_normal_bmp;
	}

	public static Bitmap getMainItemSelectedBmp() {
		return main_item_selected_bmp;
	}
	

	public static Bitmap getMain_item_running_bmp() {
		return main_item_running_bmp;
	}

	/**
	 * Setting a static bitmap replaces it for every instance at once, including views that are
	 * already drawing it.
	 */
	public static void setMain_item_running_bmp(Bitmap main_item_running_bmp) {
		DupMainFragment.main_item_running_bmp = main_item_running_bmp;
	}

	public static Bitmap getMain_item_sleep_bmp() {
		return main_item_sleep_bmp;
	}

	public static void setMain_item_sleep_bmp(Bitmap main_item_sleep_bmp) {
		DupMainFragment.main_item_sleep_bmp = main_item_sleep_bmp;
	}

	public static Bitmap getMain_item_friend_bmp() {
		return main_item_friend_bmp;
	}

	public static void setMain_item_friend_bmp(Bitmap main_item_friend_bmp) {
		DupMainFragment.main_item_friend_bmp = main_item_friend_bmp;
	}

	public static Bitmap getMain_item_health_bmp() {
		return main_item_health_bmp;
	}

	public static void setMain_item_health_bmp(Bitmap main_item_health_bmp) {
		DupMainFragment.main_item_health_bmp = main_item_health_bmp;
	}
	
	

	public static Bitmap getRing_sleep_action_bmp() {
		return ring_sleep_action_bmp;
	}

	public static void setRing_sleep_action_bmp(Bitmap ring_sleep_action_bmp) {
		DupMainFragment.ring_sleep_action_bmp = ring_sleep_action_bmp;
	}

	public static Bitmap getRing_sleep_mode_bmp() {
		return ring_sleep_mode_bmp;
	}

	public static void setRing_sleep_mode_bmp(Bitmap ring_sleep_mode_bmp) {
		DupMainFragment.ring_sleep_mode_bmp = ring_sleep_mode_bmp;
	}

	public static Bitmap getRing_edit_goal_bmp() {
		return ring_edit_goal_bmp;
	}

	public static void setRing_edit_goal_bmp(Bitmap ring_edit_goal_bmp) {
		DupMainFragment.ring_edit_goal_bmp = ring_edit_goal_bmp;
	}

	public static Bitmap getRing_sleep_action_sleeping_bmp() {
		return ring_sleep_action_sleeping_bmp;
	}

	public static void setRing_sleep_action_sleeping_bmp(
			Bitmap ring_sleep_action_sleeping_bmp) {
		DupMainFragment.ring_sleep_action_sleeping_bmp = ring_sleep_action_sleeping_bmp;
	}

	private DupSportTasksView mSportTasksView;
	private DupSleepTasksView mSleepTasksView;  //睡眠界面

	private LinearLayout llBack;
	private LinearLayout llRunning;
	private LinearLayout llMenu;

	private LinearLayout layoutTitleBar;

	/**
	 * 功能key
	 */
	private LinearLayout ll_history, ll_chart, ll_history_day, ll_history_month, ll_history_year;
	
	private LinearLayout layout_chart;
	
	private LinearLayout ll_history_calendar, ll_history_calendar_detail;
	private TextView tv_history_date;
	private ImageView ivHistoryPrePage,ivHistoryNextPage;
	
	/**
	 * 历史界面
	 */
	private ListView lv_goal_history;
	
	/**
	 * 详情界面
	 */
	private TextView tv_chart_day,tv_chart_month,tv_chart_year;
	
	/**
	 * 图表
	 */
	private DupChartView chartView;
	private LinearLayout rl_chart;
	
	private int chartHeight;
	
	private ScrollView sv_main;

	private int screenWidth, screenHeight;

	private TextView tvConnectState, tvRssi;
	private ImageView ivConnectState, ivSignal, ivBattery;

	private TextView tvRunningDistanceTitle, tvRunningCalorieTitle,
			tvRunningStepTitle, tvRunningDistanceData, tvRunningCalorieData,
			tvRunningStepData;
	
	/**
	 * View modes. eCurType starts at E_DATA_MAIN while curViewFlag starts at E_DATA_GOAL, so the
	 * two track separate states.
	 */
	private static final int E_DATA_MAIN = 0;
	private static final int E_DATA_GOAL = 1;
	private static final int E_DATA_HISTORY = 2;
	private static final int E_DATA_CHART = 3;

	private int eCurType = E_DATA_MAIN;

	private int curViewFlag = E_DATA_GOAL;

	private Thread authThread;
	private Handler mHandler;

	private DrawCG mBatteryDrawCG;
	private double dCurBatteryProgress;

	private int mStepGoal;

	protected String historyDetailSelDate;

	private listGoalViewAdapter listAdapter = null;

	private int chart_activity = 0;
	private int chart_period = 0;
	private int chart_activity_type = 0;
	
	private String chart_year,chart_month,chart_day;

	// for selected bg
	private int main_type = 0;

	/**
	 * Goal kinds are public, with values 0 to 4. Code outside this class may compare against them,
	 * so they should not be renumbered.
	 */
	public static final int E_GOAL_ACTIVITY = 0;
	public static final int E_GOAL_STEP = 1;
	public static final int E_GOAL_DISTANCE = 2;
	public static final int E_GOAL_CALORIES = 3;
	public static final int E_GOAL_SLEEP = 4;

	/**
	 * Entries 0 to 31 are numbered icons and entry 32 is the "nothing" icon, 33 in all. The large
	 * table below uses the same order, so both must keep equal length and position.
	 */
	private int[] weather_icon_set = { R.drawable.weather_0,
			R.drawable.weather_1, R.drawable.weather_2, R.drawable.weather_3,
			R.drawable.weather_4, R.drawable.weather_5, R.drawable.weather_6,
			R.drawable.weather_7, R.drawable.weather_8, R.drawable.weather_9,
			R.drawable.weather_10, R.drawable.weather_11,
			R.drawable.weather_12, R.drawable.weather_13,
			R.drawable.weather_14, R.drawable.weather_15,
			R.drawable.weather_16, R.drawable.weather_17,
			R.drawable.weather_18, R.drawable.weather_19,
			R.drawable.weather_20, R.drawable.weather_21,
			R.drawable.weather_22, R.drawable.weather_23,
			R.drawable.weather_24, R.drawable.weather_25,
			R.drawable.weather_26, R.drawable.weather_27,
			R.drawable.weather_28, R.drawable.weather_29,
			R.drawable.weather_30, R.drawable.weather_31,
			R.drawable.weather_nothing, };

	/**
	 * Same layout as weather_icon_set, with index i in one table matching index i in the other.
	 */
	private int[] weather_b_icon_set = { R.drawable.weather_b_0,
			R.drawable.weather_b_1, R.drawable.weather_b_2,
			R.drawable.weather_b_3, R.drawable.weather_b_4,
			R.drawable.weather_b_5, R.drawable.weather_b_6,
			R.drawable.weather_b_7, R.drawable.weather_b_8,
			R.drawable.weather_b_9, R.drawable.weather_b_10,
			R.drawable.weather_b_11, R.drawable.weather_b_12,
			R.drawable.weather_b_13, R.drawable.weather_b_14,
			R.drawable.weather_b_15, R.drawable.weather_b_16,
			R.drawable.weather_b_17, R.drawable.weather_b_18,
			R.drawable.weather_b_19, R.drawable.weather_b_20,
			R.drawable.weather_b_21, R.drawable.weather_b_22,
			R.drawable.weather_b_23, R.drawable.weather_b_24,
			R.drawable.weather_b_25, R.drawable.weather_b_26,
			R.drawable.weather_b_27, R.drawable.weather_b_28,
			R.drawable.weather_b_29, R.drawable.weather_b_30,
			R.drawable.weather_b_31, R.drawable.weather_b_nothing, };

	private String PREFERENCES_NAME = "userinfo";

	protected Integer curSportFlag = SportAttr.SPORT_FLAG_STEP;

	private listGoalViewAdapter listHistoryGoalAdapter = null;

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every intent this receiver gets must carry an action, since equals is called on it
			// directly. Actions are matched by exact string, so a sender must use the same
			// literal.
			String action = intent.getAction();
			if (action.equals("FJFIT.RUNNINGDATA_BROADCAST")) {
				intent.getIntExtra("stepCount", 0);
				intent.getIntExtra("distanceCount", 0);
				intent.getIntExtra("calorieCount", 0);
				OnNotifyRunningData();
			} else if (action.equals("FJFIT.BATTERYDATA_BROADCAST")) {
				// A missing battery, state or rssi extra is read as 0 and passed on like a real
				// reading.
				int battery = intent.getIntExtra("battery", 0);
				onNotifyBatteryData(battery);
			} else if (action.equals("FJFIT.BLESTATECHANGED_BROADCAST")) {
				int state = intent.getIntExtra("state", 0);
				onNotifyBleState(state);
			} else if (action.equals("FJFIT.SETTINGUPDATE_BROADCAST")) {
				refreshData();
			} else if(action.equals("FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH")){
				// After a sync, data is reloaded before the views refresh, and then the calendar
				// card is told to redraw. historyCalendarCard must already be built when this
				// action arrives.
				initData();
				refreshData();
				historyCalendarCard.notifyChanges();
			} else if(action.equals("FJFIT.HISTORY_GOAL_BACK")){
				backToHistory();
			} else if(action.equals("FJFIT.RSSIDATA_BROADCAST")){
				int rssi = intent.getIntExtra("rssi", 0);
				onNotifyBleRssi(rssi);
			} else if(action.equals("FJFIT.ACTION_NOTIFY_AUTH_DEVICE")){
				// A missing error_code extra is read as 200, not 0, so only an explicit value
				// reaches onNotifyAuthDevice as anything else.
				int error_code = intent.getIntExtra("error_code", 200);
				onNotifyAuthDevice(error_code);
			}
		}
	};

}
