package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.wt.calendarcard.CalendarCard;

import java.math.BigDecimal;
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

public class DupMainFragment extends Fragment implements
		View.OnClickListener {

	private DupMainActivity mainActivity;
	private View fragView;
	private List<GoalInfo> GoalInfoList;
	private TextView tvRssi;
	private ImageView ivSignal;
	private LinearLayout llBack;

	/**
	 * INVISIBLE keeps the back area's layout space, so hiding it does not shift neighbouring
	 * views.
	 */
	public void showBackAction(boolean bShow) {
		if (bShow) {
			llBack.setVisibility(View.VISIBLE);
		} else {
			llBack.setVisibility(View.INVISIBLE);
		}
	}

	private IBraceletplusSQLiteHelper iBraceletplusHelper;

	private Calendar dateDisplay;
	protected String historyDetailSelDate;
	ListView lv_goal;
	private ScrollView sv_main;

	private CalendarCard historyCalendarCard;

	private LinearLayout ll_history;
	private LinearLayout ll_chart;

	private LinearLayout rl_chart;

	/**
	 * Static paint, replaced each time init runs while attached.
	 */
	private static Paint mRingBmpPaint;

	private int eCurType = 0;

	/**
	 * These dates are static, so every instance of this fragment shares them.
	 */
	private static String mainShowDate;
	private static String chartShowDate;

	private int chartHeight;
	private int screenHeight;
	private int screenWidth;

	private listGoalViewAdapter listAdapter = null;
	private int chart_period = 0;
	private int chart_activity_type = 0;

	// Check Update
	private void checkVersion() {
		DupMainActivity currentActivity = (DupMainActivity) getActivity();
		if (currentActivity != null) {
			UpdateManager updateManager = new UpdateManager(currentActivity);
			String checkUrl = (String) getResources().getString(
					R.string.auto_update_xml);
			UpdateOptions updateOptions = new UpdateOptions.Builder(
					currentActivity).checkUrl(checkUrl)
					.updateFormat(UpdateFormat.XML)
					.updatePeriod(new UpdatePeriod(0))
					.checkPackageName(true).build();
			// Only onShowUpdateUI has an effect: it reveals the update pane. The other callbacks
			// do nothing beyond their super calls.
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
	 * All four tab containers route their clicks to this fragment's onClick.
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
			case 0:
				initData();
				break;
			case 1: {
				// Goal data is always loaded for today's date, while the title shows
				// historyDetailSelDate.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date inDate = new Date();
				String sCurDate = sdf.format(inDate);
				new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
						.format(inDate);
				TextView historyDetailTitle = (TextView) fragView
						.findViewById(R.id.historyDetailTitle);
				historyDetailTitle.setText(historyDetailSelDate);
				refreshGoalData(listAdapter, sCurDate);
			}
				break;
			case 2:
				DupMainActivity.reloadHistoryActivityData(dateDisplay);
				historyCalendarCard.notifyChanges();
				break;
			case 3:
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
		// Opens dup_bong.db at schema version 4 with the default cursor factory.
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(mainActivity,
				"dup_bong.db", null, 4);
	}

	private void refreshGoalData(listGoalViewAdapter listAdapter,
			String sCurDate) {
		// The list is cleared before the activity check, so a detached fragment ends up with an
		// empty goal list.
		GoalInfoList.clear();
		BleFragmentActivity currentActivity = (BleFragmentActivity) getActivity();
		if (currentActivity != null) {
			// Today's goal
			SportHistoryItem today = IBraceletplusSQLiteHelper.getSportHistoryByDate(iBraceletplusHelper,sCurDate,1);
			// Goals come from BleFragmentActivity's helper, with defaults of 4000 steps, 2000 m,
			// 300 calories and 8 hours when nothing is stored; today's steps come from this
			// fragment's own helper.
			int iStepGoal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					"goal_step",
					String.valueOf(4000)));
			int iDistanceGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							"goal_distance",
							String.valueOf(2000)));
			int iCalorieGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							"goal_calorie",
							String.valueOf(300)));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date inDate = new Date();
			String sDate = sdf.format(inDate);
			int curTotalSteps = today.getStep();
			
			// When the requested date is today, the live step counter in running data replaces the
			// stored history value.
			if(sDate.equalsIgnoreCase(sCurDate))
			{	
				curTotalSteps = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					"temp_running_data_step", String.valueOf(0)));
			}
			int curTotalDistance = currentActivity
					.calcDistance(curTotalSteps);
			int curTotalCalorie = currentActivity.calcCalorie(curTotalSteps);

			// Percentages use integer division and are not capped, so 3000 steps against a 4000
			// goal gives 75, and 5000 steps gives 125.
			int iStepPercent = (curTotalSteps * 100) / iStepGoal;
			int iDistancePercent = 0;
			// A zero distance goal throws ArithmeticException here, which is caught so the
			// distance percent stays 0.
			try {
				iDistancePercent = (curTotalDistance * 100) / iDistanceGoal;
			} catch (Exception ex) {

			}

			String sDistance = "";
			String szDistanceGoal = "";
			// Unit 0 is kilometers and 1 is miles; any other stored value leaves both distance
			// strings empty.
			switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"DistanceUnit","0"))) {
				case 0: {
					// meters to kilometers
					String sUnit = getResources().getString(
							R.string.distance_unit_km);
					// Meters become kilometers rounded half up to two places, e.g. 1234 m shows as
					// 1.23 followed by the unit.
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
					// Meters are scaled by CommonAttributes.KM2MILE and divided by 1000, then
					// rounded to two places like the kilometer branch.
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
			// End date is one day (86400000 ms) after sCurDate, so the sleep query covers the
			// night that follows the selected day.
			Date newDate2 = new Date(strtodate.getTime() + (1 * 86400000));
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String end_date = simpleDateFormat.format(newDate2);

			
			HashMap<String, SleepHistoryItem>  hmapSleepHistory = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper,
					"sleep_history_statistic_hour", 1024, sCurDate, end_date ).getAlHistoryItem();
			
			Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistory = hmapSleepHistory.entrySet()
					.iterator();
			SleepHistoryItem calcItem = new SleepHistoryItem(0, 0, 0, 0);
			Iterator<Map.Entry<String, SleepHistoryItem>> iterSleepHistoryItem = hmapSleepHistory.entrySet().iterator();
			
			while (iterSleepHistoryItem.hasNext()) {
				SleepHistoryItem val = ((Map.Entry<String, SleepHistoryItem>) iterSleepHistoryItem.next()).getValue();
				calcItem.add(val);
			}
			int curTotalSleep = calcItem.getmAwake() + calcItem.getmLight()
					+ calcItem.getmDeep();
			
			int iSleepGoal = Integer
					.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
							"goal_sleep",
							String.valueOf(8)));
			// sleep is counted in seconds, the goal in hours
			int iSleepPercent = (curTotalSleep * 100)
					/ (iSleepGoal * 60 * 60);

			// The overall activity figure averages steps, distance and calories only; sleep is
			// left out. For example, 75, 60 and 90 give 75.
			int iGoalPercent = (iStepPercent + iDistancePercent + iCaloriePercent) / 3;
			// Entries are added in type order 0 to 4: overall activity, steps, distance, calories,
			// sleep.
			GoalInfo goal = new GoalInfo();
			goal.setType(0);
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
			goal.setType(1);
			goal.setLogoId(R.drawable.step);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_step));
			goal.setTitleData(String.valueOf(curTotalSteps));
			goal.setSubTitle(String.format(
					getResources().getString(R.string.dup_step_goal_message),
					iStepPercent + "%", iStepGoal));
			goal.setCompleted(iStepPercent);
			goal.setBarColor(R.color.dup_goal_steps_bar_color);
			goal.setBarBgColor(R.color.dup_goal_steps_bar_bg_color);
			GoalInfoList.add(goal);

			goal = new GoalInfo();
			goal.setType(2);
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
			goal.setType(3);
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
			goal.setType(4);
			goal.setLogoId(R.drawable.sleeping);
			goal.setTitle(currentActivity.getResources().getString(
					R.string.daily_sleep));
			// Seconds are split into whole hours and leftover minutes, e.g. 27000 s shows as 7 h
			// 30 min.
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
		// Main and chart views both start on today's date.
		mainShowDate = sdf.format(inDate);
		chartShowDate = sdf.format(inDate);

		initDb();
		GoalInfoList = new ArrayList<GoalInfo>();
		// Views, the adapter and the broadcast receiver are only set up while the fragment has an
		// activity.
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
			// Chart height is 65% of the screen height expressed in dp, e.g. 1920 px at density 3
			// gives 1248 / 3 = 416.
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

			ivSignal = (ImageView) fragView.findViewById(R.id.ivSignal);
			tvRssi = (TextView) fragView.findViewById(R.id.tvRssi);

			IntentFilter filter = new IntentFilter();

			filter.addAction("FJFIT.RUNNINGDATA_BROADCAST");
			filter.addAction("FJFIT.BATTERYDATA_BROADCAST");
			filter.addAction("FJFIT.BLESTATECHANGED_BROADCAST");
			filter.addAction("FJFIT.SETTINGUPDATE_BROADCAST");
			filter.addAction("FJFIT.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH");
			filter.addAction("FJFIT.HISTORY_GOAL_BACK");
			filter.addAction("FJFIT.RSSIDATA_BROADCAST");
			filter.addAction("FJFIT.ACTION_NOTIFY_AUTH_DEVICE");

			// The receiver is registered on the activity, so it lives in the activity's context
			// rather than the fragment's.
			currentActivity.registerReceiver(receiver, filter);
		}
	}

}
