/*
 * Drives the bracelet app's main screen. onCreateView inflates the layout and calls init, which
 * resets both shared date strings to today, opens the database and registers receiver on the host
 * activity. onCreateView then wires every click handler and fills the sport and sleep rings
 * through initData. After that, refreshData is the common redraw path: it picks the main page, the
 * goal list, the history calendar or the chart from eCurType, which the four tabs set in onClick.
 * Broadcasts matched by the filter in init reach receiver, which calls back into these same
 * refresh methods, so step counts, battery, signal and connection state update without a tap. Both
 * goal lists read GoalInfoList through listGoalViewAdapter, refreshChartData builds a new
 * DupChartView on each chart refresh, and receiver stays paired between init and onDestroyView
 * across view recreation.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.github.snowdream.android.app.downloader.DownloadTask;
import com.github.snowdream.android.app.updater.AbstractUpdateListener;
import com.github.snowdream.android.app.updater.UpdateFormat;
import com.github.snowdream.android.app.updater.UpdateInfo;
import com.github.snowdream.android.app.updater.UpdateManager;
import com.github.snowdream.android.app.updater.UpdateOptions;
import com.github.snowdream.android.app.updater.UpdatePeriod;
import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.BluetoothLeService;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SleepItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.lanratra.ibraceletplus.fjfit.widget.ChartEntity;
import com.lanratra.ibraceletplus.fjfit.widget.DeviceInfo;
import com.lanratra.ibraceletplus.fjfit.widget.DrawCG;
import com.lanratra.ibraceletplus.fjfit.widget.RunningTargetProgressBar;
import com.lanratra.ibraceletplus.fjfit.widget.SportAttr;
import com.squareup.timessquare.CalendarPickerView;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Main screen fragment. It handles its own clicks and reacts to FJFIT broadcasts through receiver.
 * It holds the daily step, distance and calorie progress, and the activity
 * and sleep history charts with day, month and year paging. It also holds a calendar with per-day
 * goal detail, plus the menu, back and update controls. State lives in fields set during
 * onCreateView and in static yyyy-MM-dd date strings shared across instances.
 * It shows either the sport view or the sleep view, along with the
 * connection state, signal strength, battery and goal progress. curViewFlag and main_type record
 * which of the two views is active.
 * It draws the activity and sleep chart for the date held in chartShowDate, reading
 * sport and sleep statistics through IBraceletplusSQLiteHelper.
 * It has a day/month/year period selector and a date label; the next-page arrow shows only
 * when the shown period is not the current one.
 */
public class DupMainFragment extends Fragment implements View.OnClickListener {


	private String TAG = "DupMainFragment";

	private View fragView;
	/**
	 * Day shown in the history detail and passed to DupMainActivity.reloadHistoryActivityData.
	 * initData creates it from the current time when it is still null. The calendar cell click
	 * replaces it with the tapped cell's date, and the detail arrows move it by one day with
	 * Calendar.add. It therefore keeps its value across refreshes instead of snapping back to
	 * today.
	 */
	private Calendar dateDisplay;

	/**
	 * Helper opened by initDb on each view creation. Goal values are mostly read through
	 * BleFragmentActivity.iBraceletplusHelper instead. Today's live step count, the distance unit,
	 * the stored battery value and every history query in this class go through this instance.
	 * Both helpers are passed to the static IBraceletplusSQLiteHelper methods.
	 */
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	/**
	 * Day of the main page in yyyy-MM-dd. init sets it to today, and the main arrows move it one
	 * day at a time with no bound. OnNotifyRunningData compares it with today to choose between
	 * the live counter and the stored day history. Because it is static, every instance of the
	 * fragment reads and resets the same value.
	 */
	private static String mainShowDate;
	/**
	 * Static like mainShowDate and kept in yyyy-MM-dd. The history paging parses it and writes it
	 * back in that format.
	 * The parsers below expect it to start with yyyy, yyyy-MM or yyyy-MM-dd, depending on the
	 * period type.
	 */
	private static String chartShowDate;
	/**
	 * Rows for both goal lists. refreshGoalData clears it and appends five GoalInfo entries in the
	 * order activity, step, distance, calories, sleep. listAdapter and listHistoryGoalAdapter read
	 * this one list, so filling it for the history detail day also changes what the goal tab list
	 * draws on its next layout.
	 */
	private List<GoalInfo> GoalInfoList;
	private TextView tv_main_date;
	ListView lv_goal;
	LayoutInflater mInflater;

	/**
	 * Month calendar on the history tab. notifyChanges redraws it once at creation, on each
	 * history refresh and after every sync broadcast.
	 */
	private CalendarCard historyCalendarCard;
	private CalendarPickerView calendar_view;

	private DupMainActivity mainActivity;

	/**
	 * Arrows that move mainShowDate back or forward by one day and redraw through refreshData.
	 */
	private ImageView ivMainPrePage, ivMainNextPage;

	/**
	 * Decoded from resources in init each time the view is created. They are static so the drawing
	 * views can fetch them through the static getters without holding this fragment. A later init
	 * replaces the references with freshly decoded bitmaps.
	 */
	private static Bitmap ring_base_bmp, ring_sleep_base_bmp,
			small_ring_base_bmp, ring_sleep_action_sleeping_bmp;

	private static Bitmap main_item_normal_bmp, main_item_selected_bmp;
	
	private static Bitmap main_item_running_bmp,main_item_sleep_bmp,main_item_friend_bmp;
	private static Bitmap main_item_health_bmp;
	
	private static Bitmap ring_sleep_action_bmp,ring_sleep_mode_bmp,ring_edit_goal_bmp;

	/**
	 * Filled, anti-aliased paint in the battery_full_color resource. init builds it, and
	 * getRingBmpPaint shares it statically.
	 */
	private static Paint mRingBmpPaint;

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

	/**
	 * Sport ring. The three tile listeners and OnNotifyRunningData feed setProgress, and initData
	 * also reaches it through OnNotifyRunningData. The metric it shows follows curSportFlag.
	 */
	private DupSportTasksView mSportTasksView;
	/**
	 * Sleep ring. Only initData fills it, with the night's array of 10-minute slots and the total
	 * and deep sleep texts.
	 */
	private DupSleepTasksView mSleepTasksView;  //睡眠界面

	private LinearLayout llBack;
	private LinearLayout llRunning;
	private LinearLayout llMenu;

	private LinearLayout layoutTitleBar;

	/**
	 * 功能key
	 */
	private LinearLayout ll_history, ll_chart, ll_history_day, ll_history_month, ll_history_year;
	
	/**
	 * Container the chart view is swapped into. refreshChartData looks it up again on every call
	 * before replacing its children.
	 */
	private LinearLayout layout_chart;
	
	/**
	 * Calendar and detail containers of the history tab. The cell click shows the detail and hides
	 * the calendar, and backToHistory does the reverse, so one of them is visible at a time.
	 */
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
	
	/**
	 * Chart row height in density-independent units. init takes 65 percent of the screen height in
	 * pixels and divides it by the display density. For a 1920 px tall screen at density 3.0 that
	 * is 1920 × 0.65 = 1248, then 1248 / 3.0 = 416. All three chart periods copy it into
	 * ChartEntity.row_height.
	 */
	private int chartHeight;
	
	private ScrollView sv_main;

	/**
	 * Pixel size of the default display, measured and logged in init. Only the height feeds
	 * chartHeight.
	 */
	private int screenWidth, screenHeight;

	private TextView tvConnectState, tvRssi;
	private ImageView ivConnectState, ivSignal, ivBattery;

	private TextView tvRunningDistanceTitle, tvRunningCalorieTitle,
			tvRunningStepTitle, tvRunningDistanceData, tvRunningCalorieData,
			tvRunningStepData;
	
	/**
	 * Panel codes stored in eCurType: main page, goal list, history calendar and chart.
	 * refreshData switches on them, and onClick sets them.
	 */
	private static final int E_DATA_MAIN = 0;
	private static final int E_DATA_GOAL = 1;
	private static final int E_DATA_HISTORY = 2;
	private static final int E_DATA_CHART = 3;

	/**
	 * Panel currently shown. refreshData switches on it, so a refresh triggered by a broadcast
	 * redraws only the panel that the last tab tap selected. It starts on the main page.
	 */
	private int eCurType = E_DATA_MAIN;

	/**
	 * Main page mode. SwitchRunning stores 1 and SwitchSleeping stores 2, and the main tab picks
	 * the sun or stars background from it. The initial value E_DATA_GOAL equals 1, so before
	 * either switch is tapped the main tab restores the sun background.
	 */
	private int curViewFlag = E_DATA_GOAL;

	private Thread authThread;
	private Handler mHandler;

	private DrawCG mBatteryDrawCG;
	private double dCurBatteryProgress;

	private int mStepGoal;

	/**
	 * Title text for the history detail. The calendar cell click stores the date as MMM dd, yyyy.
	 * The detail arrows store yyyy-MM-dd and pass that same string to refreshGoalData. refreshData
	 * and backToHistory copy whatever it holds into historyDetailTitle.
	 */
	protected String historyDetailSelDate;

	/**
	 * Adapter for lv_goal on the goal tab, created in init. The goal branch of refreshData and
	 * backToHistory refill it with today's rows.
	 */
	private listGoalViewAdapter listAdapter = null;

	/**
	 * 0 for the daily activity chart, 1 for the sleep chart, as set by the two history switches.
	 * Selects the branch in changePeriodType; 0 gives the three-button layout, 1 the two-button
	 * layout.
	 */
	private int chart_activity = 0;
	/**
	 * Current chart period, one of the CommonAttributes E_CHART_PERIOD constants. The period
	 * buttons and both history switches set it. The chart arrows pick the calendar field to step
	 * from it, and refreshData passes it to refreshChartData.
	 */
	private int chart_period = 0;
	/**
	 * 0 activity, 1 step, 2 calorie and 3 distance for the daily chart. 4 total, 5 deep, 6 light
	 * and 8 awake for the sleep chart.
	 */
	private int chart_activity_type = 0;
	
	/**
	 * Today as yyyy-MM-dd, yyyy-MM and yyyy, set in onCreateView; the chart tab resets chart_day
	 * to today. The chart itself is built from chartShowDate.
	 */
	private String chart_year,chart_month,chart_day;

	// for selected bg
	private int main_type = 0;

	/**
	 * Row tags stored with setType on each GoalInfo in refreshGoalData. Because the rows are
	 * appended in this order, each tag equals the row's position in GoalInfoList.
	 */
	public static final int E_GOAL_ACTIVITY = 0;
	public static final int E_GOAL_STEP = 1;
	public static final int E_GOAL_DISTANCE = 2;
	public static final int E_GOAL_CALORIES = 3;
	public static final int E_GOAL_SLEEP = 4;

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

	/**
	 * Metric on the sport ring. The step, distance and calorie tiles store their flag here, and
	 * OnNotifyRunningData builds its setProgress arguments from it. The tiles always use today's
	 * live counter, while OnNotifyRunningData uses the count for mainShowDate.
	 */
	protected Integer curSportFlag = SportAttr.SPORT_FLAG_STEP;

	/**
	 * Adapter for lv_goal_history in the history detail, created in onCreateView. The calendar
	 * cell click and the detail arrows refill GoalInfoList for their day and notify this adapter.
	 */
	private listGoalViewAdapter listHistoryGoalAdapter = null;

	/**
	 * init registers this receiver on the host activity with a filter for these eight actions, and
	 * onDestroyView unregisters it. Each branch calls the same methods the buttons use, so a
	 * broadcast redraws by the same rules as a tap. A receiver registered this way runs onReceive
	 * on the main thread, which lets it touch views directly.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CommonAttributes.ACTION_NOTIFY_RUNNING_DATA)) {
				OnNotifyRunningData();
			} else if (action.equals(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA)) {
				// A missing extra reads as 0, which onNotifyBatteryData passes to the battery
				// drawing as 0.0.
				int battery = intent.getIntExtra("battery", 0);
				onNotifyBatteryData(battery);
			} else if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)) {
				int state = intent.getIntExtra("state", 0);
				onNotifyBleState(state);
			} else if (action.equals(CommonAttributes.ACTION_NOTIFY_SETTING_UPDATED)) {
				refreshData();
			} else if(action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH)){
				// After a sync the main page data is rebuilt first, then refreshData redraws
				// whichever panel eCurType selects, so on the main page initData runs twice. The
				// calendar card is redrawn last in every case, even when another panel is visible.
				initData();
				refreshData();
				historyCalendarCard.notifyChanges();
			} else if(action.equals(CommonAttributes.ACTION_HISTORY_GOAL_BACK)){
				// This fragment's own llBack sends this action; handling it closes the history
				// detail and shows the calendar again.
				backToHistory();
			} else if(action.equals(CommonAttributes.ACTION_NOTIFY_RSSI_DATA)){
				int rssi = intent.getIntExtra("rssi", 0);
				onNotifyBleRssi(rssi);
			} else if(action.equals(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE)){
				// A missing extra defaults to 200, which onNotifyAuthDevice treats as the case
				// that hides the tv_auth banner.
				int error_code = intent.getIntExtra("error_code", 200);
				onNotifyAuthDevice(error_code);
			}
		}
	};

    /**
     * Builds the whole screen, and the order of steps matters. fragView must be inflated before
     * init, because init looks up views on it. init must run before initData, because initData
     * formats mainShowDate and reads iBraceletplusHelper, which init sets. The two task views and
     * the tile text views must be found before initData, because it writes to them. Without an
     * attached DupMainActivity the method returns null and the fragment has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (DupMainActivity)getActivity();
        if(null == mainActivity){
            return null;
        }

        fragView = inflater.inflate(R.layout.fragment_main_dummy_dup, container, false);

        // The four tab layouts get this fragment as click listener; onClick tells them apart by
        // view id.
        initRadios(fragView);
        mHandler = new Handler();

        init();

        mSportTasksView = (DupSportTasksView) fragView.findViewById(R.id.sport_tasks_view);
        // Setting a listener makes the view clickable, so taps on the ring are consumed here and
        // go no further.
        mSportTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSleepTasksView = (DupSleepTasksView) fragView.findViewById(R.id.sleep_tasks_view);
        mSleepTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final LinearLayout llRunningStep = (LinearLayout) fragView.findViewById(R.id.llRunningStep);
        final LinearLayout llRunningDistance = (LinearLayout) fragView.findViewById(R.id.llRunningDistance);
        final LinearLayout llRunningCalorie = (LinearLayout) fragView.findViewById(R.id.llRunningCalorie);

        tvRunningStepTitle = (TextView) fragView.findViewById(R.id.tv_running_step_title);
        tvRunningStepData = (TextView) fragView.findViewById(R.id.tv_running_step_data);
        tvRunningDistanceTitle = (TextView) fragView.findViewById(R.id.tv_running_distance_title);
        tvRunningDistanceData = (TextView) fragView.findViewById(R.id.tv_running_distance_data);
        tvRunningCalorieTitle = (TextView) fragView.findViewById(R.id.tv_running_calorie_title);
        tvRunningCalorieData = (TextView) fragView.findViewById(R.id.tv_running_calorie_data);

        ivMainPrePage = (ImageView) fragView.findViewById(R.id.ivMainPrePage);
        ivMainNextPage = (ImageView) fragView.findViewById(R.id.ivMainNextPage);
        tv_main_date = (TextView) fragView.findViewById(R.id.tv_main_date);

        // Moves the main page back one day. mainShowDate is parsed, shifted with Calendar.add so
        // month and year boundaries roll over, and formatted back to yyyy-MM-dd before refreshData
        // redraws. If parsing fails the exception is only printed and the date stays as it was.
        ivMainPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(mainShowDate);
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(date);

                    currentDay.add(Calendar.DATE, -1);
                    mainShowDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDay.getTime());

                    refreshData();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // One day forward, the same way as the back arrow. Nothing here stops at today; past today
        // isToday is false, so OnNotifyRunningData reads the stored history for that day.
        ivMainNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(mainShowDate);
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(date);

                    currentDay.add(Calendar.DATE, 1);
                    mainShowDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDay.getTime());

                    refreshData();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // First fill of the main page. It runs after the tile text views and both task views are
        // found, because initData writes to them through OnNotifyRunningData and directly.
        initData();


        // Step tile: highlights itself, dims the other two, stores SPORT_FLAG_STEP and shows
        // today's live steps against the step goal. The rate is an integer percent, so 4500 steps
        // with a goal of 10000 gives 4500 × 100 / 10000 = 45. Counts above the goal give more than
        // 100.
        llRunningStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DupMainActivity mainActivity = (DupMainActivity) getActivity();
                if (mainActivity == null) {
                    return;
                }
                Resources resources = mainActivity.getResources();
                llRunningStep.setBackgroundResource(R.drawable.running_flag_bg);
                llRunningDistance.setBackgroundResource(R.drawable.running_flag_bg_none);
                llRunningCalorie.setBackgroundResource(R.drawable.running_flag_bg_none);
                tvRunningStepTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));
                tvRunningStepData.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));
                tvRunningDistanceTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningDistanceData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningCalorieTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningCalorieData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));

                curSportFlag = SportAttr.SPORT_FLAG_STEP;
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default)));

                // Today's live counter from the running-data table, 0 when nothing is stored.
                // Distance and calories are derived from it through BleFragmentActivity, not read
                // from storage.
                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0)));
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);

                mSportTasksView.setProgress((nTodayStepCount*100/goalStep), String.valueOf(nTodayStepCount), getString(R.string.step_completed), getString(R.string.step_completed_rate), String.valueOf(goalStep));
            }
        });

        llRunningDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DupMainActivity mainActivity = (DupMainActivity) getActivity();
                if (mainActivity == null) {
                    return;
                }
                Resources resources = mainActivity.getResources();
                llRunningStep.setBackgroundResource(R.drawable.running_flag_bg_none);
                llRunningDistance.setBackgroundResource(R.drawable.running_flag_bg);
                llRunningCalorie.setBackgroundResource(R.drawable.running_flag_bg_none);
                tvRunningStepTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningStepData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningDistanceTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));
                tvRunningDistanceData.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));
                tvRunningCalorieTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningCalorieData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));

                curSportFlag = SportAttr.SPORT_FLAG_DISTANCE;
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default)));

                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0)));
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);


                String unit = "";
                String distance = "";
                String goal = "";
                // Setting 0 formats kilometres and 1 formats miles; any other value leaves unit,
                // distance and goal as empty strings. Values are metres divided by 1000 and
                // rounded half up to two places, so 1234 m shows as 1.23. Miles are scaled by
                // CommonAttributes.KM2MILE before rounding.
                switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT))){
                    case 0://km
                        unit = getResources().getString(R.string.distance_unit_km);
                        distance = String.valueOf(new BigDecimal((double)nTodayDistanceCount/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goal = String.valueOf(new BigDecimal((double)goalDistance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                    case 1://mile
                        unit = getResources().getString(R.string.distance_unit_mile);
                        distance = String.valueOf(new BigDecimal((double)nTodayDistanceCount * CommonAttributes.KM2MILE/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goal = String.valueOf(new BigDecimal((double)goalDistance * CommonAttributes.KM2MILE/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                }


                // A distance goal of 0 makes the integer division throw ArithmeticException; the
                // empty catch leaves the rate at 0 so the ring still draws.
                int distanceRate = 0;
                try{
                    distanceRate = nTodayDistanceCount*100/goalDistance;
                }catch (Exception e){}
                mSportTasksView.setProgress(distanceRate, distance, unit, getString(R.string.distance_completed_rate), goal);


            }
        });

        // Calorie tile, with the same highlighting pattern and the calorie goal. 250 kcal against
        // a goal of 500 gives 250 × 100 / 500 = 50 percent.
        llRunningCalorie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DupMainActivity mainActivity = (DupMainActivity) getActivity();
                if (mainActivity == null) {
                    return;
                }
                Resources resources = mainActivity.getResources();
                llRunningStep.setBackgroundResource(R.drawable.running_flag_bg_none);
                llRunningDistance.setBackgroundResource(R.drawable.running_flag_bg_none);
                llRunningCalorie.setBackgroundResource(R.drawable.running_flag_bg);
                tvRunningStepTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningStepData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningDistanceTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningDistanceData.setTextColor(resources.getColor(R.color.gz_running_flag_text_color));
                tvRunningCalorieTitle.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));
                tvRunningCalorieData.setTextColor(resources.getColor(R.color.gz_running_flag_text_focus_color));

                curSportFlag = SportAttr.SPORT_FLAG_CALORIE;
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default)));

                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0)));
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);

                mSportTasksView.setProgress((nTodayCalorieCount*100/goalCalorie), String.valueOf(nTodayCalorieCount), getString(R.string.calorie_completed), getString(R.string.calorie_completed_rate), String.valueOf(goalCalorie));

            }
        });

        LinearLayout llSport = (LinearLayout) fragView.findViewById(R.id.llSport);
        LinearLayout llSleep = (LinearLayout) fragView.findViewById(R.id.llSleep);

        // The sport and sleep buttons only swap which ring and controls are visible; they reload
        // no data.
        llSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchRunning(v);
            }
        });

        llSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchSleeping(v);
            }
        });

        final LinearLayout llDailyCmdPanel = (LinearLayout) fragView.findViewById(R.id.llDailyCmdPanel);
        final LinearLayout llSleepCmdPanel = (LinearLayout) fragView.findViewById(R.id.llSleepCmdPanel);
        LinearLayout ll_history_daily = (LinearLayout) fragView.findViewById(R.id.ll_history_daily);
        LinearLayout ll_history_sleep = (LinearLayout) fragView.findViewById(R.id.ll_history_sleep);

        // Daily history switch: resets the chart to the activity type for a single day, redraws,
        // then updates labels and button styles. updateMainActionUI calls changePeriodType, which
        // calls refreshData again, so a chart panel is built twice per tap. chartShowDate is not
        // reset, so the chart stays on the last paged day.
        ll_history_daily.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chart_activity = CommonAttributes.E_CHART_ACTIVITY_DAILY;
                chart_period = CommonAttributes.E_CHART_PERIOD_DAY;
                chart_activity_type = CommonAttributes.E_CHART_ACTIVIT_ACTIVITY;

                refreshData();

                updateMainActionUI(chart_activity, chart_period, chartShowDate);


                llDailyCmdPanel.setVisibility(View.VISIBLE);
                llSleepCmdPanel.setVisibility(View.GONE);

            }

        });

        // Sleep history switch: the same reset, with the sleep total as chart type. In
        // updateMainActionUI the sleep case hides the year button, so only day and month can then
        // be picked.
        ll_history_sleep.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chart_activity = CommonAttributes.E_CHART_ACTIVITY_SLEEP;
                chart_period = CommonAttributes.E_CHART_PERIOD_DAY;
                chart_activity_type = CommonAttributes.E_CHART_SLEEP_TOTAL;

                refreshData();

                updateMainActionUI(chart_activity, chart_period, chartShowDate);

                llDailyCmdPanel.setVisibility(View.GONE);
                llSleepCmdPanel.setVisibility(View.VISIBLE);
            }

        });


        // Today in three granularities; the history label below starts on today in the MMM dd,
        // yyyy form that updateMainActionUI also writes, so the two match before any paging.
        SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");

        Date now = new Date();
        chart_day   = sdf_day.format(now);
        chart_month = sdf_month.format(now);
        chart_year  = sdf_year.format(now);

        tv_history_date = (TextView)fragView.findViewById(R.id.tv_history_date);

        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        String strDate1 = day.format(now);
        tv_history_date.setText(strDate1);

        chart_period = CommonAttributes.E_CHART_PERIOD_DAY;

        ivHistoryPrePage = (ImageView) fragView.findViewById(R.id.ivHistoryPrePage);
        ivHistoryNextPage = (ImageView) fragView.findViewById(R.id.ivHistoryNextPage);

        // Back arrow for the chart: steps chartShowDate by one unit of chart_period, keeps the
        // yyyy-MM-dd form, then redraws and relabels. The week period changes nothing.
        // Calendar.add clamps the day of month, so stepping back one month from the 31st into a
        // 30-day month lands on the 30th, and later steps keep that day.
        ivHistoryPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = null;
                    switch (chart_period){
                        case CommonAttributes.E_CHART_PERIOD_DAY:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calDay = Calendar.getInstance();
                            calDay.setTime(date);
                            calDay.add(Calendar.DATE, -1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calDay.getTime());
                            break;
                        case CommonAttributes.E_CHART_PERIOD_WEEK:
                            break;
                        case CommonAttributes.E_CHART_PERIOD_MONTH:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calMonth = Calendar.getInstance();
                            calMonth.setTime(date);
                            calMonth.add(Calendar.MONTH, -1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calMonth.getTime());
                            break;
                        case CommonAttributes.E_CHART_PERIOD_YEAR:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calYear = Calendar.getInstance();
                            calYear.setTime(date);
                            calYear.add(Calendar.YEAR, -1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calYear.getTime());
                            break;
                        default:
                            break;
                    }

                    refreshData();
                    updateMainActionUI(chart_activity, chart_period, chartShowDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });


        // Forward arrow for the chart. Day steps have no bound here, but updateMainActionUI hides
        // this arrow once the shown day is today. Month and year steps that would land after now
        // are replaced by today.
        ivHistoryNextPage.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date todaydate = new Date();
                        Calendar todaycal = Calendar.getInstance();
                        todaycal.setTime(todaydate);

                    Date date = null;
                    switch (chart_period){
                        case CommonAttributes.E_CHART_PERIOD_DAY:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calDay = Calendar.getInstance();
                            calDay.setTime(date);
                            calDay.add(Calendar.DATE, 1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calDay.getTime());
                            break;
                        case CommonAttributes.E_CHART_PERIOD_WEEK:
                            break;
                        case CommonAttributes.E_CHART_PERIOD_MONTH:
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                        Calendar calMonth = Calendar.getInstance();
                        calMonth.setTime(date);
                        calMonth.add(Calendar.MONTH, 1);
                        // If one month ahead lies after now, the chart jumps to today. Say the
                        // chart shows the 20th of last month and today is the 10th: one month
                        // later is the 20th of this month, which is after now, so chartShowDate
                        // becomes today and the current month is shown.
                        if(todaycal.getTimeInMillis() < calMonth.getTimeInMillis()){
                            chartShowDate = new SimpleDateFormat("yyyy-MM-dd").format(todaycal.getTime());
                            break;
                        }else {
                            chartShowDate = new SimpleDateFormat("yyyy-MM-dd").format(calMonth.getTime());
                            break;
                        }
                        case CommonAttributes.E_CHART_PERIOD_YEAR:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calYear = Calendar.getInstance();
                            calYear.setTime(date);
                            calYear.add(Calendar.YEAR, 1);
                            // The same clamp for years: a step that lands after now is replaced by
                            // today, so the year shown stops at the current one.
                            if(todaycal.getTimeInMillis() < calYear.getTimeInMillis()){
                                chartShowDate = new SimpleDateFormat("yyyy-MM-dd").format(todaycal.getTime());
                                break;
                            }else {
                                chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calYear.getTime());
                                break;
                            }
                        default:
                            break;
                    }

                    refreshData();
                    updateMainActionUI(chart_activity, chart_period, chartShowDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });

        tv_chart_day = (TextView)fragView.findViewById(R.id.tv_chart_day);
        tv_chart_month = (TextView)fragView.findViewById(R.id.tv_chart_month);
        tv_chart_year = (TextView)fragView.findViewById(R.id.tv_chart_year);

        ll_history_day = (LinearLayout)fragView.findViewById(R.id.ll_history_day);
        ll_history_month = (LinearLayout)fragView.findViewById(R.id.ll_history_month);
        ll_history_year = (LinearLayout)fragView.findViewById(R.id.ll_history_year);

        // Period buttons store chart_period and restyle. changePeriodType runs refreshData, and
        // updateMainActionUI calls changePeriodType once more, so each tap redraws twice. Both
        // calls use chartShowDate unchanged, so switching period keeps the same anchor date.
        ll_history_day.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chart_period = CommonAttributes.E_CHART_PERIOD_DAY;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

        ll_history_month.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chart_period = CommonAttributes.E_CHART_PERIOD_MONTH;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

        ll_history_year.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chart_period = CommonAttributes.E_CHART_PERIOD_YEAR;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

            // Lookups for the daily chart type buttons. These locals are not declared final; the
            // anonymous listeners below capture them as effectively final, which needs Java 8 or
            // later.
            TextView tv_chart_activity = (TextView)fragView.findViewById(R.id.tv_chart_activity);
            TextView tv_chart_step = (TextView)fragView.findViewById(R.id.tv_chart_step);
            TextView tv_chart_calorie = (TextView)fragView.findViewById(R.id.tv_chart_calorie);
            TextView tv_chart_distance = (TextView)fragView.findViewById(R.id.tv_chart_distance);

            LinearLayout ll_history_activity = (LinearLayout)fragView.findViewById(R.id.ll_history_activity);
            LinearLayout ll_history_step = (LinearLayout)fragView.findViewById(R.id.ll_history_step);
            LinearLayout ll_history_calorie = (LinearLayout)fragView.findViewById(R.id.ll_history_calorie);
            LinearLayout ll_history_distance = (LinearLayout)fragView.findViewById(R.id.ll_history_distance);

            // Each type button stores its chart_activity_type, marks itself selected with the
            // left, middle or right drawable for its position, and colours its label. refreshData
            // rebuilds the chart only when eCurType is the chart panel; on other panels the stored
            // type is used on the next chart refresh.
            ll_history_activity.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_ACTIVIT_ACTIVITY;
                    ll_history_activity.setBackgroundResource(R.drawable.bt_left_selected);
                    ll_history_step.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_calorie.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_distance.setBackgroundResource(R.drawable.bt_right_normal);

                    tv_chart_activity.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_step.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_calorie.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_distance.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));

                    refreshData();
                }
            });

            ll_history_step.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_ACTIVIT_STEPS;
                    ll_history_activity.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_step.setBackgroundResource(R.drawable.bt_middle_selected);
                    ll_history_calorie.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_distance.setBackgroundResource(R.drawable.bt_right_normal);


                    tv_chart_activity.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_step.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_calorie.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_distance.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));

                    refreshData();
                }
            });

            ll_history_calorie.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_ACTIVIT_CALORIES;
                    ll_history_activity.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_step.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_calorie.setBackgroundResource(R.drawable.bt_middle_selected);
                    ll_history_distance.setBackgroundResource(R.drawable.bt_right_normal);


                    tv_chart_activity.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_step.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_calorie.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_distance.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));


                    refreshData();
                }
            });

            ll_history_distance.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_ACTIVIT_DISTANCE;
                    ll_history_activity.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_step.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_calorie.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_distance.setBackgroundResource(R.drawable.bt_right_selected);


                    tv_chart_activity.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_step.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_calorie.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_distance.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));

                    refreshData();
                }
            });


            /** 计步图表 - 结束  **/



            /** 睡眠图表 - 开始**/


            TextView tv_chart_total = (TextView)fragView.findViewById(R.id.tv_chart_total);
            // Sleep chart type buttons, with the same pattern as the daily ones. Their drawables
            // follow the order total, deep, light, awake: total takes the left shape, deep and
            // light the middle one, awake the right one.
            TextView tv_chart_deep = (TextView)fragView.findViewById(R.id.tv_chart_deep);
            TextView tv_chart_light = (TextView)fragView.findViewById(R.id.tv_chart_light);
            TextView tv_chart_awake = (TextView)fragView.findViewById(R.id.tv_chart_awake);

            LinearLayout ll_history_sleep_total = (LinearLayout)fragView.findViewById(R.id.ll_history_sleep_total);
            LinearLayout ll_history_sleep_light = (LinearLayout)fragView.findViewById(R.id.ll_history_sleep_light);
            LinearLayout ll_history_sleep_deep = (LinearLayout)fragView.findViewById(R.id.ll_history_sleep_deep);
            LinearLayout ll_history_sleep_awake = (LinearLayout)fragView.findViewById(R.id.ll_history_sleep_awake);

            ll_history_sleep_total.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_SLEEP_TOTAL;
                    ll_history_sleep_total.setBackgroundResource(R.drawable.bt_left_selected);
                    ll_history_sleep_deep.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_light.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_awake.setBackgroundResource(R.drawable.bt_right_normal);

                    tv_chart_total.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_deep.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_light.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_awake.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));

                    refreshData();
                }
            });

            ll_history_sleep_deep.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_SLEEP_DEEP;
                    ll_history_sleep_total.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_sleep_deep.setBackgroundResource(R.drawable.bt_middle_selected);
                    ll_history_sleep_light.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_awake.setBackgroundResource(R.drawable.bt_right_normal);

                    tv_chart_total.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_deep.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_light.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_awake.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));



                    refreshData();
                }
            });

            ll_history_sleep_light.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_SLEEP_LIGHT;
                    ll_history_sleep_total.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_sleep_deep.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_light.setBackgroundResource(R.drawable.bt_middle_selected);
                    ll_history_sleep_awake.setBackgroundResource(R.drawable.bt_right_normal);

                    tv_chart_total.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_deep.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_light.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
                    tv_chart_awake.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));

                    refreshData();
                }
            });

            ll_history_sleep_awake.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = CommonAttributes.E_CHART_SLEEP_AWAKE;
                    ll_history_sleep_total.setBackgroundResource(R.drawable.bt_left_normal);
                    ll_history_sleep_deep.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_light.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_sleep_awake.setBackgroundResource(R.drawable.bt_right_selected);

                    tv_chart_total.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_deep.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_light.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
                    tv_chart_awake.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));

                    refreshData();
                }
            });

        ivBattery = (ImageView) fragView.findViewById(R.id.ivBattery);
        tvConnectState = (TextView) fragView.findViewById(R.id.tvConnectState);
        // Shows the last stored BLE state at once instead of waiting for a state broadcast; a
        // missing value reads as 0. If that stored state is ble_connected, onNotifyBleState also
        // starts the activity's authentication thread from here.
        int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, String.valueOf(0)));
        onNotifyBleState(state);
        // Battery icon renderer. It must exist before initBatteryData at the end of this method,
        // because onNotifyBatteryData draws through it once ivBattery is set.
        mBatteryDrawCG = new DrawCG(fragView.getContext(), 58, 40);


        ll_history_calendar = (LinearLayout) fragView.findViewById(R.id.ll_history_calendar);
        ll_history_calendar_detail = (LinearLayout) fragView.findViewById(R.id.ll_history_calendar_detail);
        historyCalendarCard = (CalendarCard) fragView.findViewById(R.id.historyCalendarCard);
        historyCalendarCard.notifyChanges();
        // Calendar cell tap: keeps the tapped date in dateDisplay, swaps the calendar for the
        // detail, loads that day's goal rows into listHistoryGoalAdapter and shows the back
        // button.
        historyCalendarCard.setOnCellItemClick(new OnCellItemClick() {//响应日历单击事件
            @Override
            public void onCellClick(View v, CardGridItem item) {
                dateDisplay = item.getDate();

                historyDetailSelDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(item.getDate().getTime());
                TextView historyDetailTitle = (TextView)fragView.findViewById(R.id.historyDetailTitle);
                historyDetailTitle.setText(historyDetailSelDate);
                ll_history_calendar_detail.setVisibility(View.VISIBLE);
                ll_history_calendar.setVisibility(View.GONE);

                // The query key is yyyy-MM-dd in the default locale, while the title above uses
                // the MMM dd, yyyy form.
                String refreshDay =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime());
                refreshGoalData(listHistoryGoalAdapter, refreshDay);

                showBackAction(true);
            }
        });


        LinearLayout llHistoryDetailPrePage = (LinearLayout) fragView.findViewById(R.id.llHistoryDetailPrePage);
        llHistoryDetailPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // dateDisplay is stepped in place, so the next arrow tap continues from this day.
                // initData creates it during onCreateView, before these buttons can be tapped.
                dateDisplay.add(Calendar.DATE, -1);
                Date showDate = dateDisplay.getTime();

                historyDetailSelDate = formatter.format(showDate);
                TextView historyDetailTitle = (TextView) fragView.findViewById(R.id.historyDetailTitle);
                historyDetailTitle.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDate));
                refreshGoalData(listHistoryGoalAdapter, historyDetailSelDate);

            }

        });

        LinearLayout llHistoryDetailNextPage = (LinearLayout) fragView.findViewById(R.id.llHistoryDetailNextPage);
        llHistoryDetailNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // Forward one day in the detail; nothing here stops at today.
                dateDisplay.add(Calendar.DATE, 1);
                Date showDate = dateDisplay.getTime();

                historyDetailSelDate = formatter.format(showDate);
                TextView historyDetailTitle = (TextView) fragView.findViewById(R.id.historyDetailTitle);
                historyDetailTitle.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDate));
                refreshGoalData(listHistoryGoalAdapter, historyDetailSelDate);

            }

        });





        // 历史数据列表
        lv_goal_history = (ListView) fragView.findViewById(R.id.lv_goal_history);
        // Shares GoalInfoList with listAdapter, so both lists show whichever day was loaded last.
        listHistoryGoalAdapter = new listGoalViewAdapter(mainActivity);
        lv_goal_history.setAdapter(listHistoryGoalAdapter);
        listHistoryGoalAdapter.notifyDataSetChanged();


        llMenu = (LinearLayout) fragView.findViewById(R.id.llMenu);
        // Opens the activity's popup menu just below the status bar. The top of the visible
        // display frame gives the status bar height, and DeviceInfo.DipToPixels converts 50 dp to
        // pixels to add to it.
        llMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                //测量顶部状态栏的高度
                Rect frame = new Rect();
                Window window = mainActivity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int contentViewTop = window.findViewById(android.R.id.content).getTop();
                //测量标题栏的高度
                int titleBarHeight = contentViewTop - statusBarHeight;
                mainActivity.showPopupWindow(0, statusBarHeight + DeviceInfo.DipToPixels(llMenu.getContext(), 50));
            }
        });


        llBack = (LinearLayout) fragView.findViewById(R.id.llBack);
        llBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the detail by broadcasting ACTION_HISTORY_GOAL_BACK. This fragment's
                // receiver turns it into backToHistory, and any other receiver registered for that
                // action gets it too.
                Intent intentBack = new Intent(CommonAttributes.ACTION_HISTORY_GOAL_BACK);
                mainActivity.sendBroadcast(intentBack);
            }

        });

        // check for app updates on tap
        LinearLayout llUpdatePane = (LinearLayout) fragView.findViewById(R.id.llUpdatePane);
        // Manual update check when the update pane is tapped. It uses the same options as
        // checkVersion, with an update period of 0, and calls UpdateManager.check without a
        // listener.
        llUpdatePane.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateManager manager = new UpdateManager(mainActivity);
                String updateUrl = getResources().getString(R.string.auto_update_xml);
                UpdateOptions options = new UpdateOptions.Builder(mainActivity)
                        .checkUrl(updateUrl)
                        .updateFormat(UpdateFormat.XML)
                        .updatePeriod(new UpdatePeriod(0))
                        .checkPackageName(true)
                        .build();
                manager.check(mainActivity, options);
            }

        });


        // Automatic update check on each view creation; its listener only makes llUpdatePane
        // visible when an update is offered.
        checkVersion();




        // Asks the service to read the battery, then to enable RSSI mode. The same Intent is
        // reused: putExtras merges b1, so cmd is replaced by startRssiMode and enable is added for
        // the second start.
        Intent gattServiceIntent = new Intent(mainActivity, BluetoothLeService.class);

        Bundle b = new Bundle();
        b.putString("cmd", "readBattery");
        gattServiceIntent.putExtras(b);
        gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startService(gattServiceIntent);


        /*开启RSSI模式指令*/
        Bundle b1 = new Bundle();
        b1.putString("cmd", "startRssiMode");
        b1.putBoolean("enable", true);
        gattServiceIntent.putExtras(b1);
        gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startService(gattServiceIntent);


        // Draws the battery from the stored value, so the icon is filled before the next battery
        // broadcast arrives.
        initBatteryData();




        return fragView;
    }

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the title bar keeps the button's space and the
	 * layout does not shift.
	 */
	public void showBackAction(boolean bShow) {
		if (bShow) {
			llBack.setVisibility(View.VISIBLE);
		} else {
			llBack.setVisibility(View.INVISIBLE);
		}
	}

	// Check Update
	private void checkVersion() {
		DupMainActivity currentActivity = (DupMainActivity) getActivity();
		if (currentActivity != null) {
			UpdateManager updateManager = new UpdateManager(currentActivity);
			String checkUrl = getResources().getString(
					R.string.auto_update_xml);
			UpdateOptions updateOptions = new UpdateOptions.Builder(
					currentActivity).checkUrl(checkUrl)
					.updateFormat(UpdateFormat.XML)
					.updatePeriod(new UpdatePeriod(0))
					.checkPackageName(true).build();
			updateManager.check(currentActivity, updateOptions,
					new AbstractUpdateListener() {
						@Override
						public void onStart() {
							super.onStart();
						}

						public void onShowUpdateUI(final UpdateInfo info) {
							LinearLayout llUpdatePane = (LinearLayout) fragView
									.findViewById(R.id.llUpdatePane);
							llUpdatePane.setVisibility(View.VISIBLE);
						}

						public void onShowNoUpdateUI() {
						}

						public void onShowUpdateProgressUI(UpdateInfo info,
								DownloadTask task, int progress) {
						}

						public void ExitApp() {
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	/**
	 * Registers this fragment as click listener on the four tab layouts. onClick tells them apart
	 * by view id, so those ids must stay distinct.
	 */
	private void initRadios(View view) {
		LinearLayout radioMain = (LinearLayout) view
				.findViewById(R.id.radio_main);
		radioMain.setOnClickListener(this);

		LinearLayout radioGoal = (LinearLayout) view
				.findViewById(R.id.radio_goal);
		radioGoal.setOnClickListener(this);

		LinearLayout radioHistory = (LinearLayout) view
				.findViewById(R.id.radio_history);
		radioHistory.setOnClickListener(this);
		LinearLayout radioChart = (LinearLayout) view
				.findViewById(R.id.radio_chart);
		radioChart.setOnClickListener(this);
	}

	/*
	 * Refresh the view that is currently shown
	 */
	public synchronized void refreshData() {
		switch (eCurType) {
			case E_DATA_MAIN:
				initData();
				break;
			case E_DATA_GOAL: {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date inDate = new Date();
				String sCurDate = sdf.format(inDate);
				TextView historyDetailTitle = (TextView) fragView
						.findViewById(R.id.historyDetailTitle);
				historyDetailTitle.setText(historyDetailSelDate);
				refreshGoalData(listAdapter, sCurDate);
			}
				break;
			case E_DATA_HISTORY:
				DupMainActivity.reloadHistoryActivityData(dateDisplay);
				historyCalendarCard.notifyChanges();
				break;
			case E_DATA_CHART:
				refreshChartData(chart_period, chart_activity_type,
						chartShowDate);
				break;
			default:
				break;
		}
	}

	/*
	 * Init db data
	 */
	private void initDb() {
		// Opens a new helper with the database name and version from CommonAttributes; init calls
		// this on every view creation.
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(mainActivity,
				CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
	}

	/**
	 * Fills GoalInfoList for sCurDate, given as yyyy-MM-dd, with five rows and notifies the
	 * adapter passed in. The list is cleared before the activity check, so with no activity it
	 * stays empty. Steps come from the stored day history, or from the live counter when sCurDate
	 * is today. Distance and calories are derived from steps, and sleep is summed over the hourly
	 * sleep history from sCurDate to the next day.
	 */
	private void refreshGoalData(listGoalViewAdapter listAdapter,
			String sCurDate) {
		GoalInfoList.clear();
		BleFragmentActivity currentActivity = (BleFragmentActivity) getActivity();
		if (currentActivity != null) {
			// Today's goal
			SportHistoryItem today = IBraceletplusSQLiteHelper.getSportHistoryByDate(iBraceletplusHelper,sCurDate,1);
			int iStepGoal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					CommonAttributes.P_GOAL_STEP,
					String.valueOf(CommonAttributes.goal_step_default)));
			int iDistanceGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							CommonAttributes.P_GOAL_DISTANCE,
							String.valueOf(CommonAttributes.goal_distance_default)));
			int iCalorieGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							CommonAttributes.P_GOAL_CALORIE,
							String.valueOf(CommonAttributes.goal_calorie_default)));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date inDate = new Date();
			String sDate = sdf.format(inDate);
			int curTotalSteps = today.getStep();
			
			// For today the live counter replaces the stored day total. Both strings are digits in
			// yyyy-MM-dd, so the case-insensitive compare acts like equals.
			if(sDate.equalsIgnoreCase(sCurDate))
			{	
				curTotalSteps = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0)));
			}
			int curTotalDistance = currentActivity
					.calcDistance(curTotalSteps);
			int curTotalCalorie = currentActivity.calcCalorie(curTotalSteps);

			// Integer percent of the step goal: 7500 steps against 10000 gives 75. The distance
			// division below is wrapped because a distance goal of 0 would throw; the empty catch
			// keeps 0.
			int iStepPercent = (curTotalSteps * 100) / iStepGoal;
			int iDistancePercent = 0;
			try {
				iDistancePercent = (curTotalDistance * 100) / iDistanceGoal;
			} catch (Exception ex) {

			}

			String sDistance = "";
			String szDistanceGoal = "";
			// Unit 0 appends the kilometre string right after the number and 1 appends the mile
			// string; other values leave both texts empty. 1234 m becomes 1.23 followed by the
			// unit, rounded half up on the exact value of the double.
			switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,CommonAttributes.P_USER_DISTANCEUNIT,CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT))) {
				case 0: {
					// meters to kilometers
					String sUnit = getResources().getString(
							R.string.distance_unit_km);
					BigDecimal b = new BigDecimal(curTotalDistance / 1000.0);
					sDistance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + sUnit;

					b = new BigDecimal(iDistanceGoal / 1000.0);
					szDistanceGoal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
							+ sUnit;
				}
					break;
				case 1: {
					// meters to miles
					String sUnit = getResources().getString(
							R.string.distance_unit_mile);
					BigDecimal b = new BigDecimal((curTotalDistance * CommonAttributes.KM2MILE) / 1000.0);
					sDistance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + sUnit;

					b = new BigDecimal((iDistanceGoal * CommonAttributes.KM2MILE) / 1000.0);
					szDistanceGoal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
							+ sUnit;
				}
					break;
				default:
					break;
			}

			int iCaloriePercent = (curTotalCalorie * 100) / iCalorieGoal;
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = formatter.parse(sCurDate, pos);
			// End date is the calendar day after sCurDate, so the sleep query covers the night
			// that follows the selected day, also on a day of 23 or 25 hours.
			Calendar nextDay = Calendar.getInstance();
			nextDay.setTime(strtodate);
			nextDay.add(Calendar.DATE, 1);
			Date newDate2 = nextDay.getTime();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String end_date = simpleDateFormat.format(newDate2);

			
			// Hourly sleep rows from sCurDate up to end_date, summed field by field into calcItem
			// through SleepHistoryItem.add.
			HashMap<String, SleepHistoryItem>  hmapSleepHistory = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper,
					"sleep_history_statistic_hour", 1024, sCurDate, end_date ).getAlHistoryItem();
			
			SleepHistoryItem calcItem = new SleepHistoryItem(0, 0, 0, 0);
			Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistoryItem = hmapSleepHistory.entrySet().iterator();
			
			while (iterSleepHistoryItem.hasNext()) {
				SleepHistoryItem val = iterSleepHistoryItem.next().getValue();
				calcItem.add(val);
			}
			// Total sleep counts awake, light and deep seconds; the extremely light field is left
			// out.
			int curTotalSleep = calcItem.getmAwake() + calcItem.getmLight()
					+ calcItem.getmDeep();
			
			// The goal is in hours, so 27000 seconds of sleep against a goal of 8 gives 2700000 /
			// 28800 = 93 percent after integer division.
			int iSleepGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							CommonAttributes.P_GOAL_SLEEP,
							String.valueOf(CommonAttributes.goal_sleep_default)));
			// sleep is counted in seconds, the goal in hours
			int iSleepPercent = (curTotalSleep * 100)
					/ (iSleepGoal * 60 * 60);

			// Daily activity is the integer mean of the three percentages: 75, 60 and 90 give 225
			// / 3 = 75. Sleep is not part of it.
			int iGoalPercent = (iStepPercent + iDistancePercent + iCaloriePercent) / 3;
			GoalInfo goal = new GoalInfo();
			goal.setType(E_GOAL_ACTIVITY);
			goal.setLogoId(R.drawable.running);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_activity));
			goal.setTitleData(iGoalPercent + "%");
			goal.setSubTitle("");
			goal.setCompleted(iGoalPercent);
			goal.setBarColor(R.color.dup_goal_activity_bar_color);
			goal.setBarBgColor(R.color.dup_goal_activity_bar_bg_color);
			GoalInfoList.add(goal);

			goal = new GoalInfo();
			goal.setType(E_GOAL_STEP);
			goal.setLogoId(R.drawable.step);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_step));
			goal.setTitleData(String.valueOf(curTotalSteps));
			// The subtitle fills the dup_step_goal_message format with the percent text and the
			// goal number; the resource string decides the wording and argument order.
			goal.setSubTitle(String.format(
					getResources().getString(R.string.dup_step_goal_message),
					iStepPercent + "%", iStepGoal));
			goal.setCompleted(iStepPercent);
			goal.setBarColor(R.color.dup_goal_steps_bar_color);
			goal.setBarBgColor(R.color.dup_goal_steps_bar_bg_color);
			GoalInfoList.add(goal);

			goal = new GoalInfo();
			goal.setType(E_GOAL_DISTANCE);
			goal.setLogoId(R.drawable.distance);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_distance));
			goal.setTitleData(sDistance);
			goal.setSubTitle(String.format(getResources().getString(
					R.string.dup_distance_goal_message), iDistancePercent + "%",
					szDistanceGoal));
			goal.setCompleted(iDistancePercent);
			goal.setBarColor(R.color.dup_goal_distance_bar_color);
			goal.setBarBgColor(R.color.dup_goal_distance_bar_bg_color);
			GoalInfoList.add(goal);

			goal = new GoalInfo();
			goal.setType(E_GOAL_CALORIES);
			goal.setLogoId(R.drawable.calorie);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_calorie));
			goal.setTitleData(String.valueOf(curTotalCalorie));
			goal.setSubTitle(String.format(
					getResources().getString(R.string.dup_calorie_goal_message),
					iCaloriePercent + "%", iCalorieGoal));
			goal.setCompleted(iCaloriePercent);
			goal.setBarColor(R.color.dup_goal_calories_bar_color);
			goal.setBarBgColor(R.color.dup_goal_calories_bar_bg_color);
			GoalInfoList.add(goal);

			goal = new GoalInfo();
			goal.setType(E_GOAL_SLEEP);
			goal.setLogoId(R.drawable.sleeping);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_sleep));
			// Seconds split into whole hours and remaining minutes: 27000 gives 27000 / 3600 = 7
			// and 27000 % 3600 / 60 = 30.
			goal.setTitleData(String.format(getResources().getString(
					R.string.dup_sleep_today_message), curTotalSleep
					/ 3600, curTotalSleep
					% 3600
					/ 60));
			goal.setSubTitle(String.format(
					getResources().getString(R.string.dup_sleep_goal_message),
					iSleepPercent + "%", iSleepGoal));
			goal.setCompleted(iSleepPercent);
			goal.setBarColor(R.color.dup_goal_sleep_bar_color);
			goal.setBarBgColor(R.color.dup_goal_sleep_bar_bg_color);
			GoalInfoList.add(goal);

			// Only the adapter passed in is notified; the other adapter reading GoalInfoList picks
			// up the new rows on its next layout.
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/*
	 * Init main view
	 */
	private void init() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date inDate = new Date();
		// Both statics go back to today whenever any instance builds its view.
		mainShowDate = sdf.format(inDate);
		chartShowDate = sdf.format(inDate);

		initDb();
		GoalInfoList = new ArrayList<GoalInfo>();
		BleFragmentActivity currentActivity = (BleFragmentActivity) getActivity();
		if (currentActivity != null) {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
			screenWidth = mDisplayMetrics.widthPixels;
			screenHeight = mDisplayMetrics.heightPixels;

			Log.i("Main", "Width = " + screenWidth);
			Log.i("Main", "Height = " + screenHeight);

			float scale = currentActivity.getResources().getDisplayMetrics().density;
			chartHeight = (int)((screenHeight * 0.65) / scale);

			sv_main = (ScrollView) fragView.findViewById(R.id.sv_main);
			lv_goal = (ListView) fragView.findViewById(R.id.lv_goal);

			listAdapter = new listGoalViewAdapter(currentActivity);
			lv_goal.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();

			ll_history = (LinearLayout) fragView.findViewById(R.id.ll_history);

			ll_chart = (LinearLayout) fragView.findViewById(R.id.ll_chart);

			rl_chart = (LinearLayout) fragView.findViewById(R.id.rl_chart);

			mRingBmpPaint = new Paint();
			mRingBmpPaint.setColor(getResources().getColor(
					R.color.battery_full_color));
			mRingBmpPaint.setAntiAlias(true);
			mRingBmpPaint.setStyle(Paint.Style.FILL);
			ring_base_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_base);
			ring_sleep_base_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_sleep_base);
			ring_sleep_action_sleeping_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_sleep_action_sleeping);
			main_item_normal_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_normal);
			main_item_selected_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_selected);
			main_item_running_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_running);
			main_item_sleep_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_sleep);
			main_item_friend_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_friend);
			main_item_health_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_item_health);
			ring_sleep_action_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_sleep_action);
			ring_edit_goal_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_edit_goal);

			ivSignal = (ImageView) fragView.findViewById(R.id.ivSignal);
			tvRssi = (TextView) fragView.findViewById(R.id.tvRssi);

			// One addAction for each branch in receiver. An action added here without a branch
			// there would be delivered and ignored.
			IntentFilter filter = new IntentFilter();

			filter.addAction(CommonAttributes.ACTION_NOTIFY_RUNNING_DATA);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_SETTING_UPDATED);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH);
			filter.addAction(CommonAttributes.ACTION_HISTORY_GOAL_BACK);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_RSSI_DATA);
			filter.addAction(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE);

			// Registered on the activity, not the fragment, so onDestroyView must unregister it on
			// the same activity.
			currentActivity.registerReceiver(receiver, filter);
		}
	}

    /**
     * The receiver is unregistered with the view, since init registers it again when the view is
     * created again, and only while an activity is still reachable.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if(mainActivity !=null){
            mainActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * 200 hides the tv_auth banner and every other code shows it. The null checks let layouts
     * without tv_auth pass through.
     */
    protected  void onNotifyAuthDevice(int error_code){
        TextView tvAuth=(TextView)fragView.findViewById(R.id.tv_auth);
        switch (error_code){
            case 200:
                if (tvAuth!=null){
                    tvAuth.setVisibility(View.GONE);
                }
                break;
            default:
                if (tvAuth!=null){
                    tvAuth.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * True when the string equals today formatted as yyyy-MM-dd; a date in any other format does
     * not match.
     */
    private boolean isToday(String date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
       String  today = format.format(now);
        if(today.equalsIgnoreCase(date)){
            return true;
        }
        return false;
    }
    /**
     * Maps the RSSI value to five signal icons with strict thresholds: above -50 four bars, above
     * -65 three, above -80 two, above -95 one, otherwise none. -70 falls to two bars; exactly -50
     * is not above -50 and gets three. The raw number is also shown as text. Nothing changes
     * without an attached activity.
     */
    private void onNotifyBleRssi(int rssi){
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if (mainActivity !=null){
            int signalImg = R.drawable.icon_signal0;
            if(rssi > -50){
                signalImg = R.drawable.icon_signal4;
            }else if(rssi > -65){
                signalImg = R.drawable.icon_signal3;
            }else if(rssi > -80){
                signalImg = R.drawable.icon_signal2;
            }else if(rssi > -95){
                signalImg = R.drawable.icon_signal1;
            }else{
                signalImg = R.drawable.icon_signal0;
            }
            if(ivSignal!=null){
                ivSignal.setImageResource(signalImg);
            }
            if(tvRssi!=null){
                tvRssi.setText(String.valueOf(rssi));
            }
        }

    }

    /**
     * Updates the sport tiles and ring for mainShowDate, using the live counter when that is today
     * and the stored day history otherwise. The tiles show what is left to each goal. The ring
     * content follows curSportFlag. Any exception, including a number that does not parse or a
     * zero step or calorie goal, is swallowed, so the previous texts stay in place.
     */
    public void OnNotifyRunningData(){

        try{
            BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
            if (mainActivity !=null){

                int nTodayStepCount=0;
                if(isToday(mainShowDate)){
                    String running_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0));
                    nTodayStepCount = Integer.valueOf(running_step);
                }else{
                    SportHistoryItem mSportHisItem= IBraceletplusSQLiteHelper.getSportHistoryByDate(iBraceletplusHelper,mainShowDate,1);
                    nTodayStepCount=mSportHisItem.getStep();
                }
                String goal_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default));
                int nGoalStep = Integer.valueOf(goal_step);
                String goal_distance = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default));
                int nGoalDistance = Integer.valueOf(goal_distance);
                String goal_calorie = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default));
                int nGoalCalorie = Integer.valueOf(goal_calorie);
                int nTodayDistance = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);

                // Remaining amounts until the daily goals are reached
                int nLeftSetp = nGoalStep - nTodayStepCount;
                int nLeftDistance = nGoalDistance - nTodayDistance;
                int nLeftCalorie = nGoalCalorie - nTodayCalorieCount;
                String todayLeftDistanceString="";
                String goalDistanceString="";
                String totalDistanceString="";
                String distanceUnitString="";

                // Same unit switch as the tiles: 0 kilometres, 1 miles, other values leave the
                // strings empty. The remaining distance is rounded like the totals, so 2500 m left
                // shows as 2.5 in kilometres.
                int distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT));
                switch (distanceUnit) {
                    case 0:
                        distanceUnitString= getResources().getString(R.string.distance_unit_km);
                        totalDistanceString=String.valueOf(new BigDecimal(nTodayDistance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        todayLeftDistanceString = String.valueOf(new BigDecimal(nLeftDistance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goalDistanceString=String.valueOf(new BigDecimal(nGoalDistance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                    case 1:
                        distanceUnitString= getResources().getString(R.string.distance_unit_mile);
                        totalDistanceString=String.valueOf(new BigDecimal(nTodayDistance * CommonAttributes.KM2MILE / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        todayLeftDistanceString= String.valueOf(new BigDecimal(nLeftDistance * CommonAttributes.KM2MILE/ 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goalDistanceString=String.valueOf(new BigDecimal(nGoalDistance * CommonAttributes.KM2MILE / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                }

                TextView tvRunningStepData=(TextView)fragView.findViewById(R.id.tv_running_step_data);
                TextView tvRunningDistanceData=(TextView)fragView.findViewById(R.id.tv_running_distance_data);
                TextView tvRunningCalorieData=(TextView)fragView.findViewById(R.id.tv_running_calorie_data);

                // Remaining counts go negative once a goal is passed: 12000 steps against a goal
                // of 10000 shows -2000.
                tvRunningStepData.setText(String.valueOf(nLeftSetp));
                tvRunningDistanceData.setText(todayLeftDistanceString);
                tvRunningCalorieData.setText(String.valueOf(nLeftCalorie));
                int rate=0;
                // With the step flag the ring shows steps and the completed label. Its two side
                // texts are the distance with its unit and the calories with calorie_unit, built
                // with %1$s%2$s and %1$d%2$s.
                if (curSportFlag==SportAttr.SPORT_FLAG_STEP){
                    rate=nTodayStepCount*100/nGoalStep;
                    mSportTasksView.setProgress(rate,String.valueOf(nTodayStepCount),getString(R.string.step_completed),
                            String.format("%1$s%2$s", totalDistanceString,distanceUnitString), String.format("%1$d%2$s", nTodayCalorieCount, getResources().getString(R.string.calorie_unit)));
                }else if (curSportFlag==SportAttr.SPORT_FLAG_DISTANCE){
                    try{
                        rate=nTodayDistance*100/nGoalDistance;
                    }catch (Exception e){}
                    mSportTasksView.setProgress(rate,totalDistanceString,distanceUnitString,getString(R.string.distance_completed_rate),goalDistanceString);

                }else if (curSportFlag==SportAttr.SPORT_FLAG_CALORIE){
                    rate=nTodayCalorieCount*100/nGoalCalorie;
                    mSportTasksView.setProgress(rate,String.valueOf(nTodayCalorieCount),getString(R.string.calorie_completed),getString(R.string.calorie_completed_rate), String.valueOf(nGoalCalorie));
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns from the detail to the calendar, hides the back button and refills listAdapter with
     * today's rows. The title keeps historyDetailSelDate. Nothing happens without an attached
     * DupMainActivity.
     */
    protected  void backToHistory(){
        DupMainActivity mainActivity = (DupMainActivity) getActivity();
        if(mainActivity!=null){
            showBackAction(false);
            ll_history_calendar_detail.setVisibility(View.GONE);
            ll_history_calendar.setVisibility(View.VISIBLE);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            String day = format.format(now);
            TextView historyDetailTitle=(TextView)fragView.findViewById(R.id.historyDetailTitle);
            historyDetailTitle.setText(historyDetailSelDate);

            refreshGoalData(listAdapter, day);
        }
    }

    /**
     * Reads the last stored battery value as a string, default 0, and draws it through
     * onNotifyBatteryData.
     */
    public void initBatteryData(){
        String data = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_TEMP_BATTERY_VALUE, "0");
        int nData = Integer.valueOf(data);
        onNotifyBatteryData(nData);
    }

    /**
     * Converts the percent to a fraction before drawing: 85 becomes 0.85. A call before
     * onCreateView has found ivBattery does nothing.
     */
    public void onNotifyBatteryData(int data){
        if(ivBattery!=null){
            double dbData = data / 100.0;
            ivBattery.setImageBitmap(mBatteryDrawCG.drawRect(dbData));
        }
    }

    /**
     * Writes a localized label for each known state; a state without a case changes nothing.
     * Entering ble_connected also asks the activity to start its device authentication thread,
     * whether the state comes from a broadcast or from the stored value read in onCreateView.
     */
    public void onNotifyBleState(int nBleState){
        Resources res = mainActivity.getResources();
        switch (nBleState) {
            case CommonAttributes.ble_disconnected:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_disconnected));
                }
                break;
            case CommonAttributes.ble_connecting:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connecting));
                }
                break;
            case CommonAttributes.ble_connected:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected));
                }
                mainActivity.startAuthDeviceThread();
                break;
            case CommonAttributes.ble_connected_completed:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected_completed));
                }
                break;
            case CommonAttributes.ble_connected_failed:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected_failed));
                }
                break;
            case CommonAttributes.ble_send_data_failed:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_send_data_failed));
                }
                break;
        }
    }


    /**
     * Sport mode: records curViewFlag 1 and the daily main type, sets the sun background, shows
     * the sport ring and its three tiles, and hides the sleep ring and illustration. No data is
     * reloaded.
     */
    private void SwitchRunning(View v) {
        curViewFlag = 1;
        main_type=CommonAttributes.E_MAIN_TYPE_DAILY;
        DupMainActivity mainActivity = (DupMainActivity) getActivity();
        if(mainActivity!=null){
            View view=fragView;
            view.findViewById(R.id.svMain);
            LinearLayout layoutPurpose = (LinearLayout) view.findViewById(R.id.layoutPurpose);
            LinearLayout layoutSleepIllustration = (LinearLayout) view.findViewById(R.id.layoutSleepIllustration);
            LinearLayout layoutNavagateBar = (LinearLayout) view.findViewById(R.id.layoutNavagateBar);
            LinearLayout layoutWeather = (LinearLayout) view.findViewById(R.id.layoutWeather);

            fragView.setBackgroundResource(R.drawable.running_sun);
            LinearLayout llSport = (LinearLayout) view.findViewById(R.id.llSport);
            LinearLayout llSleep = (LinearLayout) view.findViewById(R.id.llSleep);
            DupSportTasksView sportTasksView = (DupSportTasksView) view.findViewById(R.id.sport_tasks_view);
            DupSleepTasksView sleepTasksView = (DupSleepTasksView) view.findViewById(R.id.sleep_tasks_view);

            LinearLayout llRunningStep = (LinearLayout) view.findViewById(R.id.llRunningStep);
            LinearLayout llRunningDistance = (LinearLayout) view.findViewById(R.id.llRunningDistance);
            LinearLayout llRunningCalorie = (LinearLayout) view.findViewById(R.id.llRunningCalorie);

            sportTasksView.setVisibility(View.VISIBLE);
            llRunningStep.setVisibility(View.VISIBLE);
            llRunningDistance.setVisibility(View.VISIBLE);
            llRunningCalorie.setVisibility(View.VISIBLE);

            sleepTasksView.setVisibility(View.GONE);
            layoutSleepIllustration.setVisibility(View.GONE);
        }
    }

    /**
     * Sleep mode mirrors SwitchRunning, with curViewFlag 2, the sleep main type and the stars
     * background.
     */
    private void SwitchSleeping(View v) {
        curViewFlag = 2;
        main_type=CommonAttributes.E_MAIN_TYPE_SLEEP;
        DupMainActivity mainActivity = (DupMainActivity) getActivity();
        if(mainActivity!=null){
            View view=fragView;
            view.findViewById(R.id.svMain);
            LinearLayout layoutPurpose = (LinearLayout) view.findViewById(R.id.layoutPurpose);
            LinearLayout layoutSleepIllustration = (LinearLayout) view.findViewById(R.id.layoutSleepIllustration);
            LinearLayout layoutNavagateBar = (LinearLayout) view.findViewById(R.id.layoutNavagateBar);
            LinearLayout layoutWeather = (LinearLayout) view.findViewById(R.id.layoutWeather);
            fragView.setBackgroundResource(R.drawable.sleep_stars);
            LinearLayout llSport = (LinearLayout) view.findViewById(R.id.llSport);
            LinearLayout llSleep = (LinearLayout) view.findViewById(R.id.llSleep);
            DupSportTasksView sportTasksView = (DupSportTasksView) view.findViewById(R.id.sport_tasks_view);
            DupSleepTasksView sleepTasksView = (DupSleepTasksView) view.findViewById(R.id.sleep_tasks_view);

            LinearLayout llRunningStep = (LinearLayout) view.findViewById(R.id.llRunningStep);
            LinearLayout llRunningDistance = (LinearLayout) view.findViewById(R.id.llRunningDistance);
            LinearLayout llRunningCalorie = (LinearLayout) view.findViewById(R.id.llRunningCalorie);

            sportTasksView.setVisibility(View.GONE);
            llRunningStep.setVisibility(View.GONE);
            llRunningDistance.setVisibility(View.GONE);
            llRunningCalorie.setVisibility(View.GONE);

            sleepTasksView.setVisibility(View.VISIBLE);
            layoutSleepIllustration.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a ChartEntity for one period and swaps a new DupChartView into lay_chart. hList holds
     * the axis labels, wList the slot keys, and map and mapSleep the sport and sleep item for each
     * slot. Day uses 25 hourly slots, month 31 daily slots and year 12 monthly slots; each of the
     * three builds both sport and sleep data. chartActivityType only reaches the entity and the
     * touch handler.
     */
    private void refreshChartData(int type, int chartActivityType, String theDay) {
        layout_chart = (LinearLayout) fragView.findViewById(R.id.lay_chart);
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layParam.gravity = Gravity.CENTER_HORIZONTAL;
        ChartEntity entity = new ChartEntity();
        List<String> hList = new ArrayList<String>();
        List<String> wList = new ArrayList<String>();
        HashMap<String, SportHistoryItem> mapSportItem = new HashMap<String, SportHistoryItem>();
        HashMap<String, SleepHistoryItem> mapSleepItem = new HashMap<String, SleepHistoryItem>();

        entity.chartPeriodType = type;
        entity.chartActivityType = chartActivityType;
        entity.startX = 50;
        entity.startY = 20;
        entity.theDay = theDay;
        // Without an activity the method returns before anything is drawn, leaving the previous
        // chart in lay_chart.
        DupMainActivity activity = (DupMainActivity) getActivity();
        if(activity == null) {
            return;
        }
        entity.measureUnite = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT));

        // Each hList entry has three comma-separated fields: slot index, label text and a 0 or 1
        // flag. In the day layout the flag is 1 on slots 0, 6, 12, 18 and 24.
        switch (type) {
            case CommonAttributes.E_CHART_PERIOD_DAY: // Hourly
                entity.scale = 6;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 15;
                entity.padding_weight = 8;
                switch (entity.measureUnite) {
                    // In kilometre mode the hour labels are 0 to 24 with empty suffixes. In mile
                    // mode they are 12-hour labels with the am and pm strings, so the distance
                    // unit also picks the clock style. In mile mode the activity labels start with
                    // 12 and the am string and the sleep labels with 12 and the pm string. In
                    // kilometre mode slot 24 reads 24 for activity and 0 for sleep.
                    case 0: // KM
                        String amUnit_km = "";
                        String pmUnit_km = "";
                        switch (entity.chartActivityType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                hList.add("0,0" + amUnit_km + ",1");
                                hList.add("1,1" + amUnit_km + ",0");
                                hList.add("2,2" + amUnit_km + ",0");
                                hList.add("3,3" + amUnit_km + ",0");
                                hList.add("4,4" + amUnit_km + ",0");
                                hList.add("5,5" + amUnit_km + ",0");
                                hList.add("6,6" + amUnit_km + ",1");
                                hList.add("7,7" + amUnit_km + ",0");
                                hList.add("8,8" + amUnit_km + ",0");
                                hList.add("9,9" + amUnit_km + ",0");
                                hList.add("10,10" + amUnit_km + ",0");
                                hList.add("11,11" + amUnit_km + ",0");
                                hList.add("12,12" + pmUnit_km + ",1");
                                hList.add("13,13" + pmUnit_km + ",0");
                                hList.add("14,14" + pmUnit_km + ",0");
                                hList.add("15,15" + pmUnit_km + ",0");
                                hList.add("16,16" + pmUnit_km + ",0");
                                hList.add("17,17" + pmUnit_km + ",0");
                                hList.add("18,18" + pmUnit_km + ",1");
                                hList.add("19,19" + pmUnit_km + ",0");
                                hList.add("20,20" + pmUnit_km + ",0");
                                hList.add("21,21" + pmUnit_km + ",0");
                                hList.add("22,22" + pmUnit_km + ",0");
                                hList.add("23,23" + pmUnit_km + ",0");
                                hList.add("24,24" + amUnit_km + ",1");
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                hList.add("0,0" + amUnit_km + ",1");
                                hList.add("1,1" + amUnit_km + ",0");
                                hList.add("2,2" + amUnit_km + ",0");
                                hList.add("3,3" + amUnit_km + ",0");
                                hList.add("4,4" + amUnit_km + ",0");
                                hList.add("5,5" + amUnit_km + ",0");
                                hList.add("6,6" + amUnit_km + ",1");
                                hList.add("7,7" + amUnit_km + ",0");
                                hList.add("8,8" + amUnit_km + ",0");
                                hList.add("9,9" + amUnit_km + ",0");
                                hList.add("10,10" + amUnit_km + ",0");
                                hList.add("11,11" + amUnit_km + ",0");
                                hList.add("12,12" + pmUnit_km + ",1");
                                hList.add("13,13" + pmUnit_km + ",0");
                                hList.add("14,14" + pmUnit_km + ",0");
                                hList.add("15,15" + pmUnit_km + ",0");
                                hList.add("16,16" + pmUnit_km + ",0");
                                hList.add("17,17" + pmUnit_km + ",0");
                                hList.add("18,18" + pmUnit_km + ",1");
                                hList.add("19,19" + pmUnit_km + ",0");
                                hList.add("20,20" + pmUnit_km + ",0");
                                hList.add("21,21" + pmUnit_km + ",0");
                                hList.add("22,22" + pmUnit_km + ",0");
                                hList.add("23,23" + pmUnit_km + ",0");
                                hList.add("24,0" + amUnit_km + ",1");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1: // Mile
                        String amUnit_mile = getResources().getString(R.string.time_duration_am);
                        String pmUnit_mile = getResources().getString(R.string.time_duration_pm);
                        switch (entity.chartActivityType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                hList.add("0,12" + amUnit_mile + ",1");
                                hList.add("1,1" + amUnit_mile + ",0");
                                hList.add("2,2" + amUnit_mile + ",0");
                                hList.add("3,3" + amUnit_mile + ",0");
                                hList.add("4,4" + amUnit_mile + ",0");
                                hList.add("5,5" + amUnit_mile + ",0");
                                hList.add("6,6" + amUnit_mile + ",1");
                                hList.add("7,7" + amUnit_mile + ",0");
                                hList.add("8,8" + amUnit_mile + ",0");
                                hList.add("9,9" + amUnit_mile + ",0");
                                hList.add("10,10" + amUnit_mile + ",0");
                                hList.add("11,11" + amUnit_mile + ",0");
                                hList.add("12,12" + pmUnit_mile + ",1");
                                hList.add("13,1" + pmUnit_mile + ",0");
                                hList.add("14,2" + pmUnit_mile + ",0");
                                hList.add("15,3" + pmUnit_mile + ",0");
                                hList.add("16,4" + pmUnit_mile + ",0");
                                hList.add("17,5" + pmUnit_mile + ",0");
                                hList.add("18,6" + pmUnit_mile + ",1");
                                hList.add("19,7" + pmUnit_mile + ",0");
                                hList.add("20,8" + pmUnit_mile + ",0");
                                hList.add("21,9" + pmUnit_mile + ",0");
                                hList.add("22,10" + pmUnit_mile + ",0");
                                hList.add("23,11" + pmUnit_mile + ",0");
                                hList.add("24,12" + amUnit_mile + ",1");
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                hList.add("0,12" + pmUnit_mile + ",1");
                                hList.add("1,1" + pmUnit_mile + ",0");
                                hList.add("2,2" + pmUnit_mile + ",0");
                                hList.add("3,3" + pmUnit_mile + ",0");
                                hList.add("4,4" + pmUnit_mile + ",0");
                                hList.add("5,5" + pmUnit_mile + ",0");
                                hList.add("6,6" + pmUnit_mile + ",1");
                                hList.add("7,7" + pmUnit_mile + ",0");
                                hList.add("8,8" + pmUnit_mile + ",0");
                                hList.add("9,9" + pmUnit_mile + ",0");
                                hList.add("10,10" + pmUnit_mile + ",0");
                                hList.add("11,11" + pmUnit_mile + ",0");
                                hList.add("12,12" + amUnit_mile + ",1");
                                hList.add("13,1" + amUnit_mile + ",0");
                                hList.add("14,2" + amUnit_mile + ",0");
                                hList.add("15,3" + amUnit_mile + ",0");
                                hList.add("16,4" + amUnit_mile + ",0");
                                hList.add("17,5" + amUnit_mile + ",0");
                                hList.add("18,6" + amUnit_mile + ",1");
                                hList.add("19,7" + amUnit_mile + ",0");
                                hList.add("20,8" + amUnit_mile + ",0");
                                hList.add("21,9" + amUnit_mile + ",0");
                                hList.add("22,10" + amUnit_mile + ",0");
                                hList.add("23,11" + amUnit_mile + ",0");
                                hList.add("24,12" + pmUnit_mile + ",1");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                entity.hList = hList;

                SimpleDateFormat formatter;
                ParsePosition pos;
                Date strtodate;
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                pos = new ParsePosition(0);
                // Reads chartShowDate directly; refreshData passes the same value as theDay.
                strtodate = formatter.parse(chartShowDate, pos);
                // The query end is the following calendar day, also after a day of 23 or 25 hours,
                // formatted back to yyyy-MM-dd.
                Calendar nextDay = Calendar.getInstance();
                nextDay.setTime(strtodate);
                nextDay.add(Calendar.DATE, 1);
                Date newDate2 = nextDay.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String end_date = simpleDateFormat.format(newDate2);

                // Hourly sport rows from the day to the next one. Each key carries the hour after
                // a space, and that hour becomes the slot index below.
                HashMap<String, SportHistoryItem> hmapHistory =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_hour", 1, chartShowDate, end_date).getAlHistoryItem();
                Iterator<Map.Entry<String, SportHistoryItem>> iter;
                iter = hmapHistory.entrySet().iterator();

                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default)));

                // Maxima start at 1, so the relative rates below never divide by zero and a day
                // with no steps gives all-zero rates.
                int maxStep = 1;
                int maxDistance = 1;
                int maxCalorie = 1;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    int step = entry.getValue().getStep();
                    if(step > maxStep) {
                        maxStep = step;
                    }
                    int distance = BleFragmentActivity.calcDistance(step);
                    int calorie = BleFragmentActivity.calcCalorie(step);
                    if(distance > maxDistance)
                        maxDistance = distance;
                    if(calorie > maxCalorie)
                        maxCalorie = calorie;
                }

                iter = hmapHistory.entrySet().iterator();
                // Arrays of 25 start filled with 0, so hours without a row draw as zero.
                int[] arrStep = new int[25];
                int[] arrDistance = new int[25];
                int[] arrCalorie = new int[25];
                int[] arrStepGoalRate = new int[25];
                int[] arrDistanceGoalRate = new int[25];
                int[] arrCalorieGoalRate = new int[25];
                int[] arrStepRate = new int[25];
                int[] arrDistanceRate = new int[25];
                int[] arrCalorieRate = new int[25];
                int index = 0;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    String key = entry.getKey();
                    int step = entry.getValue().getStep();
                    int distance = DupMainActivity.calcDistance(step);
                    int calorie = DupMainActivity.calcCalorie(step);
                    // The text after the first space is the hour, so a key ending in 14 fills slot
                    // 14. Two rows with the same hour overwrite each other.
                    int nHour = Integer.valueOf(key.split(" ")[1]);
                    arrStep[nHour] = step;
                    arrDistance[nHour] = distance;
                    arrCalorie[nHour] = calorie;
                    // Goal rate is against the daily goal and relative rate against the busiest
                    // hour. An hour of 600 steps with a goal of 10000 gives 6, and with a busiest
                    // hour of 1200 gives 50.
                    arrStepGoalRate[nHour] = step * 100 / goalStep;
                    int distanceRate = 0;
                    try {
                        distanceRate = distance * 100 / goalDistance;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate[nHour] = distanceRate;
                    arrCalorieGoalRate[nHour] = calorie * 100 / goalCalorie;
                    arrStepRate[nHour] = step * 100 / maxStep;
                    arrDistanceRate[nHour] = distance * 100 / maxDistance;
                    arrCalorieRate[nHour] = calorie * 100 / maxCalorie;
                    index++;
                }
                // Slot 24 is the closing point of the axis and is forced to zero, so the 25 slots
                // line up with the 25 hList labels of the day layout.
                arrStep[24] = 0;
                arrDistance[24] = 0;
                arrCalorie[24] = 0;
                arrStepGoalRate[24] = 0;
                arrDistanceGoalRate[24] = 0;
                arrCalorieGoalRate[24] = 0;
                arrStepRate[24] = 0;
                arrDistanceRate[24] = 0;
                arrCalorieRate[24] = 0;
                // Slot keys are the 1-based position plus whether it is a multiple of 5: index 4
                // gives 5,true and index 5 gives 6,false. The same strings key wList, map and
                // mapSleep, which keeps the three aligned.
                for(int i = 0; i < 25; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }
                    wList.add(curStr);

                    // Negative values are clamped to 0 before they reach the chart.
                    int stepCount = arrStep[i] < 0 ? 0 : arrStep[i];
                    int distanceCount = arrDistance[i] < 0 ? 0 : arrDistance[i];
                    int calorieCount = arrCalorie[i] < 0 ? 0 : arrCalorie[i];

                    int stepGoalRate = arrStepGoalRate[i] < 0 ? 0 : arrStepGoalRate[i];
                    int distanceGoalRate = arrDistanceGoalRate[i] < 0 ? 0 : arrDistanceGoalRate[i];
                    int calorieGoalRate = arrCalorieGoalRate[i] < 0 ? 0 : arrCalorieGoalRate[i];
                    int stepRate = arrStepRate[i] < 0 ? 0 : arrStepRate[i];
                    int distanceRate = arrDistanceRate[i] < 0 ? 0 : arrDistanceRate[i];
                    int calorieRate = arrCalorieRate[i] < 0 ? 0 : arrCalorieRate[i];
                    SportHistoryItem item = new SportHistoryItem(stepCount,
                            distanceCount,
                            calorieCount);
                    item.setStepGoalRate(stepGoalRate);
                    item.setDistanceGoalRate(distanceGoalRate);
                    item.setCalorieGoalRate(calorieGoalRate);
                    item.setStepRate(stepRate);
                    item.setDistanceRate(distanceRate);
                    item.setCalorieRate(calorieRate);
                    mapSportItem.put(curStr, item);
                }

                // Hourly sleep rows for the same span. Hours without a row stay null in
                // arrSleepHistory and go into mapSleep as null. Unlike the month and year cases,
                // no goal or relative rates are set on these items here.
                HashMap<String, SleepHistoryItem> hmapSleepHistory =
                        IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_hour", 1, chartShowDate, end_date).getAlHistoryItem();

                Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistoryItem;
                iterSleepHistoryItem = hmapSleepHistory.entrySet().iterator();
                SleepHistoryItem[] arrSleepHistory = new SleepHistoryItem[25];
                index = 0;
                while(iterSleepHistoryItem.hasNext()) {
                    Map.Entry<String, SleepHistoryItem> entry = iterSleepHistoryItem.next();
                    String key = entry.getKey();
                    SleepHistoryItem val = entry.getValue();
                    int nHour = Integer.valueOf(key.split(" ")[1]);
                    arrSleepHistory[nHour] = val;
                    index++;
                }
                arrSleepHistory[24] = null;
                for(int i = 0; i < 25; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }

                    SleepHistoryItem sleepItem = arrSleepHistory[i];

                    mapSleepItem.put(curStr, sleepItem);
                }
                break;

            // Month view: 31 daily slots whatever the month's length, and days that do not exist
            // in the month stay at zero. hList flags days 1, 5, 10, 15, 20, 25 and 30.
            case CommonAttributes.E_CHART_PERIOD_MONTH: // Daily
                entity.scale = 4;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 13;
                entity.padding_weight = 8;

                hList.add("1,1,1");
                hList.add("2,2,0");
                hList.add("3,3,0");
                hList.add("4,4,0");
                hList.add("5,5,1");
                hList.add("6,6,0");
                hList.add("7,7,0");
                hList.add("8,8,0");
                hList.add("9,9,0");
                hList.add("10,10,1");
                hList.add("11,11,0");
                hList.add("12,12,0");
                hList.add("13,13,0");
                hList.add("14,14,0");
                hList.add("15,15,1");
                hList.add("16,16,0");
                hList.add("17,17,0");
                hList.add("18,18,0");
                hList.add("19,19,0");
                hList.add("20,20,1");
                hList.add("21,21,0");
                hList.add("22,22,0");
                hList.add("23,23,0");
                hList.add("24,24,0");
                hList.add("25,25,1");
                hList.add("26,26,0");
                hList.add("27,27,0");
                hList.add("28,28,0");
                hList.add("29,29,0");
                hList.add("30,30,1");
                hList.add("31,31,0");
                entity.hList = hList;

                SimpleDateFormat formatter2;
                ParsePosition pos2;
                Date strtodate2;
                // Parsing with a ParsePosition stops after yyyy-MM and ignores the rest, so the
                // day part of chartShowDate is dropped. The range runs from that month to the
                // next, both as yyyy-MM, and December rolls over to January of the next year.
                formatter2 = new SimpleDateFormat("yyyy-MM");
                pos2 = new ParsePosition(0);
                strtodate2 = formatter2.parse(chartShowDate, pos2);
                String start_date2 = formatter2.format(strtodate2);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(strtodate2);
                rightNow.add(Calendar.MONTH, 1);
                Date newDate3 = rightNow.getTime();
                String end_date2 = formatter2.format(newDate3);

                HashMap<String, SportHistoryItem> hmapHistory2 =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", 1, start_date2, end_date2).getAlHistoryItem();
                iter = hmapHistory2.entrySet().iterator();

                // Each day is measured against the plain daily goals, unlike the year view, which
                // multiplies them.
                int goalStep2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default)));
                int goalDistance2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default)));
                int goalCalorie2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default)));
                int maxStep2 = 1;
                int maxDistance2 = 1;
                int maxCalorie2 = 1;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    int step = entry.getValue().getStep();
                    if(step > maxStep2) {
                        maxStep2 = step;
                    }
                    int distance = BleFragmentActivity.calcDistance(step);
                    int calorie = BleFragmentActivity.calcCalorie(step);
                    if(distance > maxDistance2)
                        maxDistance2 = distance;
                    if(calorie > maxCalorie2)
                        maxCalorie2 = calorie;
                }

                int xSize = 31;
                iter = hmapHistory2.entrySet().iterator();
                int[] arrStep2 = new int[xSize];
                int[] arrDistance2 = new int[xSize];
                int[] arrCalorie2 = new int[xSize];
                int[] arrStepGoalRate2 = new int[xSize];
                int[] arrDistanceGoalRate2 = new int[xSize];
                int[] arrCalorieGoalRate2 = new int[xSize];
                int[] arrStepRate2 = new int[xSize];
                int[] arrDistanceRate2 = new int[xSize];
                int[] arrCalorieRate2 = new int[xSize];
                index = 0;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    String key = entry.getKey();
                    int step = entry.getValue().getStep();
                    int distance = DupMainActivity.calcDistance(step);
                    int calorie = DupMainActivity.calcCalorie(step);
                    // The third dash-separated field of the key is the day of month, so day 1 goes
                    // to index 0 and day 31 to index 30.
                    int nDay = Integer.valueOf(key.split("-")[2]) - 1;
                    arrStep2[nDay] = step;
                    arrDistance2[nDay] = distance;
                    arrCalorie2[nDay] = calorie;
                    arrStepGoalRate2[nDay] = step * 100 / goalStep2;
                    int distanceRate = 0;
                    try {
                        distanceRate = distance * 100 / goalDistance2;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate2[nDay] = distanceRate;
                    arrCalorieGoalRate2[nDay] = calorie * 100 / goalCalorie2;
                    arrStepRate2[nDay] = step * 100 / maxStep2;
                    arrDistanceRate2[nDay] = distance * 100 / maxDistance2;
                    arrCalorieRate2[nDay] = calorie * 100 / maxCalorie2;
                    index++;
                }
                for(int i = 0; i < xSize; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }
                    wList.add(curStr);

                    int stepCount = arrStep2[i] < 0 ? 0 : arrStep2[i];
                    int distanceCount = arrDistance2[i] < 0 ? 0 : arrDistance2[i];
                    int calorieCount = arrCalorie2[i] < 0 ? 0 : arrCalorie2[i];

                    int stepGoalRate = arrStepGoalRate2[i] < 0 ? 0 : arrStepGoalRate2[i];
                    int distanceGoalRate = arrDistanceGoalRate2[i] < 0 ? 0 : arrDistanceGoalRate2[i];
                    int calorieGoalRate = arrCalorieGoalRate2[i] < 0 ? 0 : arrCalorieGoalRate2[i];
                    int stepRate = arrStepRate2[i] < 0 ? 0 : arrStepRate2[i];
                    int distanceRate = arrDistanceRate2[i] < 0 ? 0 : arrDistanceRate2[i];
                    int calorieRate = arrCalorieRate2[i] < 0 ? 0 : arrCalorieRate2[i];
                    SportHistoryItem item = new SportHistoryItem(stepCount,
                            distanceCount,
                            calorieCount);
                    item.setStepGoalRate(stepGoalRate);
                    item.setDistanceGoalRate(distanceGoalRate);
                    item.setCalorieGoalRate(calorieGoalRate);
                    item.setStepRate(stepRate);
                    item.setDistanceRate(distanceRate);
                    item.setCalorieRate(calorieRate);
                    mapSportItem.put(curStr, item);
                }

                HashMap<String, SleepHistoryItem> hmapSleepHistory2 =
                        IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_day", 1, start_date2, end_date2).getAlHistoryItem();
                Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistoryItem2 = hmapSleepHistory2.entrySet().iterator();
                // Sleep goal in hours; the rates below turn it into seconds with goalSleep × 60 ×
                // 60.
                int goalSleep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_GOAL_SLEEP,
                        String.valueOf(CommonAttributes.goal_sleep_default)));
                // Maxima start at 1, as in the sport arrays, so each relative rate divides by at
                // least 1.
                int maxAwakeValue = 1;
                int maxExtremelyLightValue = 1;
                int maxLightValue = 1;
                int maxDeepValue = 1;

                iterSleepHistoryItem2 = hmapSleepHistory2.entrySet().iterator();
                while(iterSleepHistoryItem2.hasNext()) {
                    SleepHistoryItem val = iterSleepHistoryItem2.next().getValue();
                    if(val.getmAwake() > maxAwakeValue) {
                        maxAwakeValue = val.getmAwake();
                    }
                    if(val.getmExtremelyLight() > maxExtremelyLightValue) {
                        maxExtremelyLightValue = val.getmExtremelyLight();
                    }
                    if(val.getmLight() > maxLightValue) {
                        maxLightValue = val.getmLight();
                    }
                    if(val.getmDeep() > maxDeepValue) {
                        maxDeepValue = val.getmDeep();
                    }
                }
                // Days without a sleep row stay null in this array and in mapSleep.
                SleepHistoryItem[] arrSleepHistory2 = new SleepHistoryItem[xSize];
                index = 0;
                iterSleepHistoryItem2 = hmapSleepHistory2.entrySet().iterator();
                while(iterSleepHistoryItem2.hasNext()) {
                    Map.Entry<String, SleepHistoryItem> entry = iterSleepHistoryItem2.next();
                    String key = entry.getKey();
                    SleepHistoryItem val = entry.getValue();
                    int nDay = Integer.valueOf(key.split("-")[2]) - 1;
                    // Goal rates per sleep stage: 3600 seconds of deep sleep against a goal of 8
                    // hours gives 360000 / 28800 = 12. The rates are written into the items the
                    // history query returned.
                    val.setmAwakeGoalRate(val.getmAwake() * 100 / (goalSleep * 60 * 60));
                    val.setmExtremelyLightGoalRate(val.getmExtremelyLight() * 100 / (goalSleep * 60 * 60));
                    val.setmLightGoalRate(val.getmLight() * 100 / (goalSleep * 60 * 60));
                    val.setmDeepGoalRate(val.getmDeep() * 100 / (goalSleep * 60 * 60));

                    if(maxAwakeValue <= 0) {
                        val.setmAwakeRate(0);
                    } else {
                        // Relative rate against the month's largest value for that stage: 1800
                        // awake seconds with a maximum of 3600 gives 50.
                        val.setmAwakeRate(val.getmAwake() * 100 / maxAwakeValue);
                    }
                    if(maxExtremelyLightValue <= 0) {
                        val.setmExtremelyLightRate(0);
                    } else {
                        val.setmExtremelyLightRate(val.getmExtremelyLight() * 100 / maxExtremelyLightValue);
                    }
                    if(maxLightValue <= 0) {
                        val.setmLightRate(0);
                    } else {
                        val.setmLightRate(val.getmLight() * 100 / maxLightValue);
                    }

                    if(maxDeepValue <= 0) {
                        val.setmDeepRate(0);
                    } else {
                        val.setmDeepRate(val.getmDeep() * 100 / maxDeepValue);
                    }
                    arrSleepHistory2[nDay] = val;
                    index++;
                }
                for(int i = 0; i < xSize; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }

                    SleepHistoryItem sleepItem = arrSleepHistory2[i];

                    mapSleepItem.put(curStr, sleepItem);
                }
                break;

            // Year view: 12 monthly slots, each flagged 1 in hList. The goals below are the daily
            // goals multiplied by 12.
            case CommonAttributes.E_CHART_PERIOD_YEAR: // Monthly
                entity.scale = 1;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 13;
                entity.padding_weight = 8;
                hList.add("1,1,1");
                hList.add("2,2,1");
                hList.add("3,3,1");
                hList.add("4,4,1");
                hList.add("5,5,1");
                hList.add("6,6,1");
                hList.add("7,7,1");
                hList.add("8,8,1");
                hList.add("9,9,1");
                hList.add("10,10,1");
                hList.add("11,11,1");
                hList.add("12,12,1");
                entity.hList = hList;

                SimpleDateFormat formatter3;
                ParsePosition pos3;
                Date strtodate3;
                formatter3 = new SimpleDateFormat("yyyy");
                pos3 = new ParsePosition(0);
                // Only the year is parsed; the query runs from yyyy-01 to yyyy-12 of that year.
                // rightNow3 is not advanced, so the end stays in the same year.
                strtodate3 = formatter3.parse(chartShowDate, pos3);
                String start_date3 = formatter3.format(strtodate3) + "-01";
                Calendar rightNow3 = Calendar.getInstance();
                rightNow3.setTime(strtodate3);
                Date newDate4 = rightNow3.getTime();
                String end_date3 = formatter3.format(newDate4) + "-12";

                HashMap<String, SportHistoryItem> hmapHistory3 =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_month", 1, start_date3, end_date3).getAlHistoryItem();
                iter = hmapHistory3.entrySet().iterator();

                // A month of 90000 steps against 10000 × 12 = 120000 gives a goal rate of 75.
                int goalStep3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default))) * 12;
                int goalDistance3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default))) * 12;
                int goalCalorie3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default))) * 12;
                int maxStep3 = 1;
                int maxDistance3 = 1;
                int maxCalorie3 = 1;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    int step = entry.getValue().getStep();
                    if(step > maxStep3) {
                        maxStep3 = step;
                    }
                    int distance = BleFragmentActivity.calcDistance(step);
                    int calorie = BleFragmentActivity.calcCalorie(step);
                    if(distance > maxDistance3)
                        maxDistance3 = distance;
                    if(calorie > maxCalorie3)
                        maxCalorie3 = calorie;
                }

                xSize = 12;
                iter = hmapHistory3.entrySet().iterator();
                int[] arrStep3 = new int[xSize];
                int[] arrDistance3 = new int[xSize];
                int[] arrCalorie3 = new int[xSize];
                int[] arrStepGoalRate3 = new int[xSize];
                int[] arrDistanceGoalRate3 = new int[xSize];
                int[] arrCalorieGoalRate3 = new int[xSize];
                int[] arrStepRate3 = new int[xSize];
                int[] arrDistanceRate3 = new int[xSize];
                int[] arrCalorieRate3 = new int[xSize];
                index = 0;
                while(iter.hasNext()) {
                    Map.Entry<String, SportHistoryItem> entry = iter.next();
                    String key = entry.getKey();
                    int step = entry.getValue().getStep();
                    int distance = DupMainActivity.calcDistance(step);
                    int calorie = DupMainActivity.calcCalorie(step);
                    // The second dash-separated field of the key is the month, so January goes to
                    // index 0.
                    int nMonth = Integer.valueOf(key.split("-")[1]) - 1;
                    arrStep3[nMonth] = step;
                    arrDistance3[nMonth] = distance;
                    arrCalorie3[nMonth] = calorie;
                    arrStepGoalRate3[nMonth] = step * 100 / goalStep3;
                    int distanceRate = 0;
                    try {
                        distanceRate = distance * 100 / goalDistance3;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate3[nMonth] = distanceRate;
                    arrCalorieGoalRate3[nMonth] = calorie * 100 / goalCalorie3;
                    arrStepRate3[nMonth] = step * 100 / maxStep3;
                    arrDistanceRate3[nMonth] = distance * 100 / maxDistance3;
                    arrCalorieRate3[nMonth] = calorie * 100 / maxCalorie3;
                    index++;
                }
                // Keys follow the same rule as the other periods, so months 5 and 10 carry the
                // true flag.
                for(int i = 0; i < xSize; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }
                    wList.add(curStr);

                    int stepCount = arrStep3[i] < 0 ? 0 : arrStep3[i];
                    int distanceCount = arrDistance3[i] < 0 ? 0 : arrDistance3[i];
                    int calorieCount = arrCalorie3[i] < 0 ? 0 : arrCalorie3[i];

                    int stepGoalRate = arrStepGoalRate3[i] < 0 ? 0 : arrStepGoalRate3[i];
                    int distanceGoalRate = arrDistanceGoalRate3[i] < 0 ? 0 : arrDistanceGoalRate3[i];
                    int calorieGoalRate = arrCalorieGoalRate3[i] < 0 ? 0 : arrCalorieGoalRate3[i];
                    int stepRate = arrStepRate3[i] < 0 ? 0 : arrStepRate3[i];
                    int distanceRate = arrDistanceRate3[i] < 0 ? 0 : arrDistanceRate3[i];
                    int calorieRate = arrCalorieRate3[i] < 0 ? 0 : arrCalorieRate3[i];
                    SportHistoryItem item = new SportHistoryItem(stepCount,
                            distanceCount,
                            calorieCount);
                    item.setStepGoalRate(stepGoalRate);
                    item.setDistanceGoalRate(distanceGoalRate);
                    item.setCalorieGoalRate(calorieGoalRate);
                    item.setStepRate(stepRate);
                    item.setDistanceRate(distanceRate);
                    item.setCalorieRate(calorieRate);
                    mapSportItem.put(curStr, item);
                }


                HashMap<String, SleepHistoryItem> hmapSleepHistory3 =
                        IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_month", 1, start_date3, end_date3).getAlHistoryItem();
                Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistoryItem3 = hmapSleepHistory3.entrySet().iterator();
                int goalSleep2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_GOAL_SLEEP,
                        String.valueOf(CommonAttributes.goal_sleep_default)));
                int maxAwakeValue2 = 1;
                int maxExtremelyLightValue2 = 1;
                int maxLightValue2 = 1;
                int maxDeepValue2 = 1;

                iterSleepHistoryItem3 = hmapSleepHistory3.entrySet().iterator();
                while(iterSleepHistoryItem3.hasNext()) {
                    SleepHistoryItem val = iterSleepHistoryItem3.next().getValue();
                    if(val.getmAwake() > maxAwakeValue2) {
                        maxAwakeValue2 = val.getmAwake();
                    }
                    if(val.getmExtremelyLight() > maxExtremelyLightValue2) {
                        maxExtremelyLightValue2 = val.getmExtremelyLight();
                    }
                    if(val.getmLight() > maxLightValue2) {
                        maxLightValue2 = val.getmLight();
                    }
                    if(val.getmDeep() > maxDeepValue2) {
                        maxDeepValue2 = val.getmDeep();
                    }
                }
                SleepHistoryItem[] arrSleepHistory3 = new SleepHistoryItem[xSize];
                index = 0;
                iterSleepHistoryItem3 = hmapSleepHistory3.entrySet().iterator();
                while(iterSleepHistoryItem3.hasNext()) {
                    Map.Entry<String, SleepHistoryItem> entry = iterSleepHistoryItem3.next();
                    String key = entry.getKey();
                    SleepHistoryItem val = entry.getValue();
                    int nMonth = Integer.valueOf(key.split("-")[1]) - 1;
                    val.setmAwakeGoalRate(val.getmAwake() * 100 / (goalSleep2 * 60 * 60));
                    val.setmExtremelyLightGoalRate(val.getmExtremelyLight() * 100 / (goalSleep2 * 60 * 60));
                    val.setmLightGoalRate(val.getmLight() * 100 / (goalSleep2 * 60 * 60));
                    val.setmDeepGoalRate(val.getmDeep() * 100 / (goalSleep2 * 60 * 60));

                    if(maxAwakeValue2 <= 0) {
                        val.setmAwakeRate(0);
                    } else {
                        val.setmAwakeRate(val.getmAwake() * 100 / maxAwakeValue2);
                    }

                    if(maxExtremelyLightValue2 <= 0) {
                        val.setmExtremelyLightRate(0);
                    } else {
                        val.setmExtremelyLightRate(val.getmExtremelyLight() * 100 / maxExtremelyLightValue2);
                    }

                    if(maxLightValue2 <= 0) {
                        val.setmLightRate(0);
                    } else {
                        val.setmLightRate(val.getmLight() * 100 / maxLightValue2);
                    }

                    if(maxDeepValue2 <= 0) {
                        val.setmDeepRate(0);
                    } else {
                        val.setmDeepRate(val.getmDeep() * 100 / maxDeepValue2);
                    }
                    arrSleepHistory3[nMonth] = val;
                    index++;
                }
                for(int i = 0; i < xSize; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }

                    SleepHistoryItem sleepItem = arrSleepHistory3[i];

                    mapSleepItem.put(curStr, sleepItem);
                }
                break;

            default:
                break;
        }
        entity.wList = wList;
        entity.map = mapSportItem;
        entity.mapSleep = mapSleepItem;

        // A new chart view is made on each refresh; removeAllViews below drops the previous one
        // from the layout before the new one is added.
        chartView = new DupChartView(fragView.getContext(), entity);
        // Touch down loads the goal and unit for the chosen chart type. Down and move pass the x
        // position to the chart, and up clears it with -1. Returning true keeps the gesture, so
        // move and up events keep reaching this listener. Activity and sleep types only set the
        // touch position.
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (chart_activity_type) {
                            case CommonAttributes.E_CHART_ACTIVIT_STEPS:
                                String goal = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default));
                                chartView.setGoal(Integer.valueOf(goal));
                                chartView.setUnitType(getResources().getString(R.string.step_unit));
                                break;
                            case CommonAttributes.E_CHART_ACTIVIT_CALORIES:
                                String calorie = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default));
                                chartView.setGoal(Integer.valueOf(calorie));
                                chartView.setUnitType(getResources().getString(R.string.calorie_unit));
                                break;
                            case CommonAttributes.E_CHART_ACTIVIT_DISTANCE:
                                String distance = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default));
                                chartView.setGoal(Integer.valueOf(distance));
                                // The distance unit follows the same setting as elsewhere, 0
                                // kilometres and 1 miles; other values leave the chart's unit as
                                // it was.
                                switch(Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT))) {
                                    case 0:
                                        chartView.setUnitType(getResources().getString(R.string.distance_unit_km));
                                        break;
                                    case 1:
                                        chartView.setUnitType(getResources().getString(R.string.distance_unit_mile));
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        chartView.setTouchPos(x);
                        chartView.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        chartView.setTouchPos(-1);
                        chartView.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        chartView.setTouchPos(x);
                        chartView.invalidate();
                        break;
                }
                return true;
            }
        });
        layout_chart.removeAllViews();
        layout_chart.addView(chartView, layParam);
    }

	// Period types: 0 = day, 2 = month, 3 = year
	private void updateMainActionUI(int chartAct, int timeScope, String date) {
		changePeriodType(timeScope);
		switch (chartAct) {
		case CommonAttributes.E_CHART_ACTIVITY_DAILY:
			ll_history_year.setVisibility(View.VISIBLE);
			switch (timeScope) {
			case CommonAttributes.E_CHART_PERIOD_DAY:
				// The next arrow is hidden when the shown day is today and visible on any other
				// day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date showDayObj = sdf.parse(date);
					String dayDesc = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date today = new Date();
				String todayString = sdf.format(today);
				if (!todayString.equalsIgnoreCase(date)) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case CommonAttributes.E_CHART_PERIOD_MONTH:
				SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
				try {
					Date showDayObj = sdfMonth.parse(date);
					String dayDesc = new SimpleDateFormat("MMM, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayD = new Date();
				String todayStringM = sdfMonth.format(todayD);
				// date.length() - 3 cuts off -dd: a 10-character yyyy-MM-dd keeps its first 7
				// characters, yyyy-MM, which is compared with the current month.
				if (!todayStringM.equalsIgnoreCase(date.substring(0, date.length() - 3))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_selected);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case CommonAttributes.E_CHART_PERIOD_YEAR:
				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
				try {
					Date showDayObj = sdfYear.parse(date);
					// The year label is the yyyy part of the date, formatted again.
					String dayDesc = new SimpleDateFormat("yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayDy = new Date();
				String todayStringY = sdfYear.format(todayDy);
				// length() - 6 keeps the first 4 characters of yyyy-MM-dd, the year, which is
				// compared with the current year.
				if (!todayStringY.equalsIgnoreCase(date.substring(0, date.length() - 6))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_selected);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));

				break;
			}
			break;
		case CommonAttributes.E_CHART_ACTIVITY_SLEEP:
			// Sleep has no year button; day and month use the left and right shapes.
			ll_history_year.setVisibility(View.GONE);
			switch (timeScope) {
			case CommonAttributes.E_CHART_PERIOD_DAY:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date showDayObj = sdf.parse(date);
					String dayDesc = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date today = new Date();
				String todayString = sdf.format(today);
				if (!todayString.equalsIgnoreCase(date)) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case CommonAttributes.E_CHART_PERIOD_MONTH:
				SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
				try {
					Date showDayObj = sdfMonth.parse(date);
					String dayDesc = new SimpleDateFormat("MMM, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayD = new Date();
				String todayStringM = sdfMonth.format(todayD);
				if (!todayStringM.equalsIgnoreCase(date.substring(0, date.length() - 3))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_selected);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				break;
			}
			break;
		}
	}

	/**
	 * Restyles the period buttons for the current chart_activity and calls refreshData. The sleep
	 * branch has no year case and leaves the text colours alone. A startType without a case
	 * neither restyles nor refreshes.
	 */
	public void changePeriodType(int startType) {
		switch (chart_activity) {
		case CommonAttributes.E_CHART_ACTIVITY_DAILY:
			switch (startType) {
			case CommonAttributes.E_CHART_PERIOD_DAY:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				refreshData();
				break;
			case CommonAttributes.E_CHART_PERIOD_MONTH:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_selected);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				refreshData();
				break;
			case CommonAttributes.E_CHART_PERIOD_YEAR:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_selected);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				refreshData();
				break;
			}
			break;
		case CommonAttributes.E_CHART_ACTIVITY_SLEEP:
			switch (startType) {
			case CommonAttributes.E_CHART_PERIOD_DAY:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_normal);
				refreshData();
				break;
			case CommonAttributes.E_CHART_PERIOD_MONTH:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_selected);
				refreshData();
				break;
			}
			break;
		}
	}
   
    
    
    /**
     * Fills the main page. It reloads history around dateDisplay, sets the distance unit title,
     * runs OnNotifyRunningData, sets the date label from mainShowDate, builds the night's sleep
     * ring from per-minute-record slots, and finally writes the three remaining-to-goal tile
     * texts. Nothing happens without an activity.
     */
    private void initData() {
    	BleFragmentActivity mainActivity =(BleFragmentActivity) getActivity();
    	if(mainActivity != null) {
    		if(dateDisplay == null) {
    			dateDisplay = Calendar.getInstance();
    		}
    		DupMainActivity.reloadHistoryActivityData(dateDisplay);
    		
    		String length_unit = "";
    		int goal_step = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					CommonAttributes.P_GOAL_STEP, String.valueOf(CommonAttributes.goal_step_default))); 
    		int goal_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					CommonAttributes.P_GOAL_DISTANCE, String.valueOf(CommonAttributes.goal_distance_default))); 
    		int goal_calorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					CommonAttributes.P_GOAL_CALORIE, String.valueOf(CommonAttributes.goal_calorie_default))); 
    		

    		
    			// Live counter for today, independent of mainShowDate. The tile texts at the end
    			// of this method come from it and replace what OnNotifyRunningData wrote.
    			int current_today_step_count = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					CommonAttributes.P_TEMP_RUNNING_DATA_STEP, String.valueOf(0))); 
    			int current_today_distance = BleFragmentActivity.calcDistance(current_today_step_count);
    			int current_today_calorie_count = BleFragmentActivity.calcCalorie(current_today_step_count); 
    	
    		int left_step = goal_step - current_today_step_count;
    		int left_distance = goal_distance - current_today_distance; 
    		int left_calorie = goal_calorie - current_today_calorie_count;
    		
    		String left_distance_str = "";
    		String total_distance_str = "";
    		String complete_distance_str = "";
    		
    		
    		// Unit 0 is kilometres and 1 is miles; other values leave length_unit empty, so the
    		// title below is cleared.
    		switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
    				CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT))){
		    	case 0:
		    		length_unit = getResources().getString(R.string.distance_unit_km);
		    		left_distance_str = String.valueOf(new BigDecimal((double)left_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		complete_distance_str = String.valueOf(new BigDecimal((double)current_today_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		total_distance_str = String.valueOf(new BigDecimal((double)goal_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		break;
		    	case 1:
		    		length_unit = getResources().getString(R.string.distance_unit_mile);
		    		left_distance_str = String.valueOf(new BigDecimal(left_distance*CommonAttributes.KM2MILE/1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		complete_distance_str = String.valueOf(new BigDecimal(current_today_distance*CommonAttributes.KM2MILE/1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		total_distance_str = String.valueOf(new BigDecimal(goal_distance*CommonAttributes.KM2MILE/1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		break;
    		}
    		
    		tvRunningDistanceTitle.setText(length_unit);
    		
        		OnNotifyRunningData();
        	String curViewDate = mainShowDate;
        	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            ParsePosition q = new ParsePosition(0);
            Date strtodate = f.parse(mainShowDate, q);
        	SimpleDateFormat curdate1 = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()); 
   	        String curDateDesc = curdate1.format(strtodate);
        	// Daily and sleep modes show the same label; the alert mode leaves it as it was.
        	switch(main_type) {
			case CommonAttributes.E_MAIN_TYPE_DAILY:
				tv_main_date.setText(curDateDesc);
				break;
			case CommonAttributes.E_MAIN_TYPE_SLEEP:
				curViewDate = mainShowDate;
				tv_main_date.setText(curDateDesc);
				break;
			case CommonAttributes.E_MAIN_TYPE_ALERT:
				break;
        	}
    		
    		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition q1 = new ParsePosition(0);
            // The sleep window runs from 18:00 the day before to 18:00 on the shown day. The day
            // is parsed with 18:00:00 appended, one day is subtracted for the start and added back
            // for the end.
            strtodate = f1.parse(curViewDate + " 18:00:00", q1);
            Calendar theCa = Calendar.getInstance();
            theCa.setTime(strtodate);
            theCa.add(Calendar.DAY_OF_YEAR, -1);
            String start_date = f1.format(theCa.getTime());
            theCa.add(Calendar.DAY_OF_YEAR, 1);
            String end_date = f1.format(theCa.getTime());    
    		
            // Sport records in that window. Each key holds a time after a space, read as HH:mm,
            // and each record's step value is compared against the sleep thresholds below.
            HashMap<String, SportHistoryItem> hmapHistory = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper,
    						"sport_history", 1024,
							start_date, end_date).getAlHistoryItem();
            Iterator<Map.Entry<String, SportHistoryItem>> iter = hmapHistory.entrySet().iterator();
            SleepItem[] sleepItems = new SleepItem[144];
            int rateIndex = 0;
            int rateDeepIndex = 0;
		    while(iter.hasNext()){
    			Map.Entry<String, SportHistoryItem> pairs = iter.next(); 
    			String tempDate = pairs.getKey();
    			String[] TodaySportDateList = tempDate.split(" ");  
    			
    			String sportDetailTime =  TodaySportDateList[1];
    			int sportDateIndex = 0;
    			int sportDetailHour = 0;
    			int sportDetailMinute = 0;
    			String [] sportDetailTimeList = sportDetailTime.split(":"); 
    			sportDetailHour = Integer.valueOf(sportDetailTimeList[0]);
    			sportDetailMinute = Integer.valueOf(sportDetailTimeList[1]);	
    			
    			// 10-minute slots counted from 21:00
    			if((sportDetailHour >= 21 )) {
    				// 23:35 gives (23 - 21) × 6 + 35 / 10 = 15. Hour 21 takes this branch, so the
    				// later branch handles hours 0 to 20.
    				sportDateIndex =((sportDetailHour -21)  *6 + sportDetailMinute / 10);
    			} else if(sportDetailHour <= 21) {
    				// 02:10 gives (2 + 3) × 6 + 1 = 31, and 20:59 gives (20 + 3) × 6 + 5 = 143,
    				// the last of the 144 slots, so every hour of the day fits the array.
    				sportDateIndex = ((sportDetailHour + 3) *6 + sportDetailMinute / 10);
    			} 
    				
        		Integer temp_sleep_data = pairs.getValue().getStep();
        		
        		int draw_sleep_data_type = 0;
        		// Above sleep_awake a slot is awake and not counted. Above sleep_light it is light
        		// and counts toward total sleep. Anything else is deep and counts toward both
        		// total and deep. A later record in the same slot overwrites the earlier item, but
        		// both were counted.
        		if (temp_sleep_data > CommonAttributes.sleep_awake) {
        			draw_sleep_data_type = 1;
        		} else if (temp_sleep_data > CommonAttributes.sleep_light) {
        			draw_sleep_data_type = 2;
        			rateIndex ++;
        		} else {
        			rateIndex ++;
        			draw_sleep_data_type = 3;
        			rateDeepIndex ++;
        		}
        		sleepItems[sportDateIndex] = new SleepItem(draw_sleep_data_type, CommonAttributes.sleep_item_angle);
    		}
		    
			int goal_sleep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					CommonAttributes.P_GOAL_SLEEP, String.valueOf(CommonAttributes.goal_sleep_default)));

			// Each counted slot is 10 minutes: 45 slots give 450 minutes, shown as 7:30. Against a
			// goal of 8 hours that is 450 × 100 / 480 = 93 percent.
			int sleep_period = (rateIndex * 10);
			int sleep_rate = (sleep_period * 100) / (goal_sleep * 60);
			int sleep_period_hour = sleep_period / 60;
			int sleep_period_minute = sleep_period % 60;
			String sleep_total = String.format("%1$d:%2$02d", sleep_period_hour, sleep_period_minute);
			
			int sleep_period_deep = (rateDeepIndex * 10);
			int sleep_period_deep_hour = sleep_period_deep / 60;
			int sleep_period_deep_minute = sleep_period_deep % 60;
			// Deep sleep uses the chart_sleep_period_fmt resource with hours and minutes; 12 deep
			// slots give 120 minutes, passed as 2 and 0.
			String sleep_total_deep = String.format(mainActivity.getResources().getString(R.string.chart_sleep_period_fmt), sleep_period_deep_hour, sleep_period_deep_minute);
    		
    		int flag_unit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT));

    		// sleepItems may hold null entries for slots with no history.
    		mSleepTasksView.setProgress(sleep_rate, sleep_total, getString(R.string.sleep_completed), getResources().getString(R.string.chart_sleep_deep)+" "+ sleep_total_deep, -135, sleepItems ,flag_unit); 
			
    		tvRunningStepData.setText(String.valueOf(left_step));
    		tvRunningDistanceData.setText(left_distance_str);
    		tvRunningCalorieData.setText(String.valueOf(left_calorie));
    		
    	}
     	
    }
     /**
      * Tab switch: stores the panel in eCurType, shows its container and hides the others, then
      * refreshData draws it. The main tab returns early without a refresh when no activity is
      * attached. It also asks the activity to reconnect when the connect mode is
      * ble_connect_mode_once. The history tab closes any open detail through backToHistory before
      * the refresh.
      */
     @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
        case R.id.radio_main:
        	switch(curViewFlag) {
        	case 1:
        		fragView.setBackgroundResource(R.drawable.running_sun);
        		break;
        	case 2:
        		fragView.setBackgroundResource(R.drawable.sleep_stars);
        		break;
        	}
			eCurType = E_DATA_MAIN;
			sv_main.setVisibility(View.VISIBLE);
			lv_goal.setVisibility(View.GONE);
			ll_history.setVisibility(View.GONE);
			ll_chart.setVisibility(View.GONE);
			BleFragmentActivity mainActivity =(BleFragmentActivity) getActivity();
			if(mainActivity == null) {
				return;
			}
			if(CommonAttributes.ble_connect_mode == CommonAttributes.ble_connect_mode_once) {
    			mainActivity.reconnect();
			}
            break;
        case R.id.radio_goal:
       	 	fragView.setBackgroundResource(R.drawable.running_sun);
       	 	eCurType = E_DATA_GOAL;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.VISIBLE);
	        ll_history.setVisibility(View.GONE);
	        ll_chart.setVisibility(View.GONE);
			break;
        case R.id.radio_history:
       	 	fragView.setBackgroundResource(R.drawable.running_sun);
       	 	eCurType = E_DATA_HISTORY;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.GONE);
	        ll_history.setVisibility(View.VISIBLE);
	        ll_chart.setVisibility(View.GONE);
			backToHistory();
            break;
        case R.id.radio_chart:
        	fragView.setBackgroundResource(R.drawable.bg_chart);
       	 	eCurType = E_DATA_CHART;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.GONE);
	        ll_history.setVisibility(View.GONE);
	        ll_chart.setVisibility(View.VISIBLE);
	       
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	 	       // chart_day moves to today, but the chart keeps using chartShowDate.
	 	       chart_day = sdf.format(new Date());
	 	       
            break;

        }
        
        refreshData();

    }
    
    
   
    /**
     * Adapter over GoalInfoList for both goal lists. getView inflates a fresh row for every
     * position instead of reusing convertView. It binds the icon, title, value, subtitle and the
     * progress bar's percent and colours.
     */
    class listGoalViewAdapter extends BaseAdapter  implements AdapterView.OnItemSelectedListener{  
          
        private LayoutInflater layoutInflater; 
        
        int count = 0;
        Context local_context;
        
        float xDown = 0;
        float yDown = 0;
        float xUp = 0;
        float yUp = 0;
          
        public listGoalViewAdapter(Context context){        
            layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            local_context = context;
        }  
          
        @Override  
        public int getCount() {  
            return GoalInfoList.size();  
        } 
        
          
        /**
         * Item and id are both the position, not the GoalInfo.
         */
        @Override  
        public Object getItem(int pos) {  
            return pos;  
        }  
          
        @Override  
        public long getItemId(int pos) {  
            return pos;  
        }  
        
        private class ViewHolder {  
        	int type;
            int pos;
            ImageView icon;
            TextView  title;
            TextView  titleData;
            TextView  goalData;
            RunningTargetProgressBar progressBar;
        }  
        
        
        private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder item = (ViewHolder) parent.getTag();

            }
        };
        
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder viewHolder = null;  
            
       
        	int listitemid = R.layout.goal_listitem_base;
        	GoalInfo infoObj = GoalInfoList.get(position);

        	
        	
            int type = infoObj.getType();
            
            
          
        	// Inflated with a null root, so the layout attributes on the row's root element are
        	// not applied.
        	convertView = layoutInflater.inflate(listitemid, null);  
            
            viewHolder = new ViewHolder(); 
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_type);  
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle); 
            viewHolder.titleData = (TextView) convertView.findViewById(R.id.tvTitleData);
            viewHolder.goalData = (TextView) convertView.findViewById(R.id.tvGoalData);
            viewHolder.progressBar = (RunningTargetProgressBar) convertView.findViewById(R.id.ivRunningTargetProgress); 
            
            viewHolder.icon.setImageResource(infoObj.getLogoId());
            viewHolder.title.setText(infoObj.getTitle());
            viewHolder.titleData.setText(infoObj.getTitleData());
            viewHolder.goalData.setText(infoObj.getSubTitle());  
            // Progress is the row's percent, which can pass 100. The two colour values are
            // resource ids taken from GoalInfo.
            viewHolder.progressBar.setProgress(infoObj.getCompleted());
            viewHolder.progressBar.setBarBgColor(infoObj.getBarBgColor());
            viewHolder.progressBar.setBarColor(infoObj.getBarColor());
            viewHolder.progressBar.invalidate();


			viewHolder.type = type;
			viewHolder.pos = position;
			// The holder is tagged on the row and on the icon, so the icon's click handler can
			// read the row's type from the view it gets.
			convertView.setTag(viewHolder);
			viewHolder.icon.setTag(viewHolder);
			viewHolder.icon.setOnClickListener(new View.OnClickListener() {@Override
				public void onClick(View v) {
					ViewHolder curObject = (ViewHolder)v.getTag();
					switch(curObject.type) {
					default:
						break;
					}
				}
			});

			
			return convertView;  
        }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
    }
}
