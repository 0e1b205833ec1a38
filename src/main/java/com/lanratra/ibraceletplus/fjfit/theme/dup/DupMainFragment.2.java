package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.github.snowdream.android.app.updater.UpdateFormat;
import com.github.snowdream.android.app.updater.UpdateManager;
import com.github.snowdream.android.app.updater.UpdateOptions;
import com.github.snowdream.android.app.updater.UpdatePeriod;
import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.BluetoothLeService;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.widget.DeviceInfo;
import com.lanratra.ibraceletplus.fjfit.widget.DrawCG;
import com.lanratra.ibraceletplus.fjfit.widget.SportAttr;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Main screen fragment. It holds the daily step, distance and calorie progress, and the activity
 * and sleep history charts with day, month and year paging. It also holds a calendar with per-day
 * goal detail, plus the menu, back and update controls. State lives in fields set during
 * onCreateView and in static yyyy-MM-dd date strings shared across instances.
 */
public class DupMainFragment extends Fragment implements OnClickListener {

    private View fragView;
    private DupMainActivity mainActivity;



    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    private ImageView ivBattery;
    private TextView tvConnectState;
    private DrawCG mBatteryDrawCG;

    /**
     * Null until a calendar cell is clicked. The detail paging handlers shift this Calendar in
     * place and rely on a cell click having set it first.
     */
    private Calendar dateDisplay = null;
    /**
     * Holds "MMM dd, yyyy" after a cell click but yyyy-MM-dd after detail paging. Code reading it
     * must not assume one format.
     */
    protected String historyDetailSelDate;


    /**
     * 0 for the daily activity chart, 1 for the sleep chart, as set by the two history switches.
     */
    private int chart_activity = 0;
    /**
     * 0 day, 2 month, 3 year. Value 1 is accepted by the paging switches but shifts nothing.
     */
    private int chart_period = 0;
    /**
     * 0 activity, 1 step, 2 calorie and 3 distance for the daily chart. 4 total, 5 light, 6 deep
     * and 8 awake for the sleep chart.
     */
    private int chart_activity_type = 0;
    private String chart_day;
    private String chart_month;
    private String chart_year;



    private TextView tv_main_date;
    private ImageView ivMainPrePage;
    private ImageView ivMainNextPage;

    private DupSportTasksView mSportTasksView;
    private DupSleepTasksView mSleepTasksView;
    private TextView tvRunningStepTitle;
    private TextView tvRunningStepData;
    private TextView tvRunningDistanceTitle;
    private TextView tvRunningDistanceData;
    private TextView tvRunningCalorieTitle;
    private TextView tvRunningCalorieData;

    /**
     * Selected running tab. Starts on steps, and each of the three tab handlers sets its own flag.
     */
    protected Integer curSportFlag = SportAttr.SPORT_FLAG_STEP;

    /**
     * Static, so the shown day is shared by every instance and survives the fragment being
     * recreated. It is kept in yyyy-MM-dd.
     */
    private static String mainShowDate;

    private ImageView ivHistoryPrePage;
    private ImageView ivHistoryNextPage;
    private TextView tv_history_date;
    private TextView tv_chart_day;
    private TextView tv_chart_month;
    private TextView tv_chart_year;
    private LinearLayout ll_history_day;
    private LinearLayout ll_history_month;
    private LinearLayout ll_history_year;
    private CalendarCard historyCalendarCard;
    private LinearLayout ll_history_calendar;
    private LinearLayout ll_history_calendar_detail;
    /**
     * Static like mainShowDate and kept in yyyy-MM-dd. The history paging parses it and writes it
     * back in that format.
     */
    private static String chartShowDate;


    private ListView lv_goal_history;
    private LinearLayout llMenu;
    private LinearLayout llBack;
    private listGoalViewAdapter listHistoryGoalAdapter = null;

    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an attached activity there is nothing to build, so no view is returned.
        mainActivity = (DupMainActivity)getActivity();
        if(null == mainActivity){
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragView = inflater.inflate(R.layout.fragment_main_dummy_dup, container, false);

        initRadios(fragView);
        // Created on the thread running onCreateView, so work posted to it runs on that thread's
        // looper.
        mHandler = new Handler();

        init();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        mSportTasksView = (DupSportTasksView) fragView.findViewById(R.id.sport_tasks_view);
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

        ivMainPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // mainShowDate must hold yyyy-MM-dd. If it does not parse, the ParseException
                    // is only logged and the shown day stays unchanged.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(mainShowDate);
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(date);

                    // Calendar.add rolls across month and year ends, so the first of a month goes
                    // back to the last day of the previous month. Forward paging on the main page
                    // has no upper limit.
                    currentDay.add(Calendar.DATE, -1);
                    mainShowDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDay.getTime());

                    refreshData();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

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

        initData();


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

                View view1 = fragView;
                curSportFlag = SportAttr.SPORT_FLAG_STEP;
                // Goals come from the static helper on BleFragmentActivity, with defaults of 4000
                // steps, 2000 distance and 300 calories when nothing is stored. Today's step count
                // comes from this fragment's own helper field. Integer.valueOf throws on a stored
                // value that is not a whole number.
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300)));

                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_running_data_step", String.valueOf(0)));
                // Distance and calorie are derived from the step count alone, so all three running
                // tabs follow the one stored step value.
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);
                int diffStep = goalStep - nTodayStepCount;
                int diffDistance = goalDistance - nTodayDistanceCount;
                int diffCalorie = goalCalorie - nTodayCalorieCount;

                // The integer percentage truncates: 2500 of 4000 steps gives 62. The goal must be
                // nonzero, since nothing here catches a division by zero.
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

                View view1 = fragView;
                curSportFlag = SportAttr.SPORT_FLAG_DISTANCE;
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300)));

                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_running_data_step", String.valueOf(0)));
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);
                int diffStep = goalStep - nTodayStepCount;
                int diffDistance = goalDistance - nTodayDistanceCount;
                int diffCalorie = goalCalorie - nTodayCalorieCount;


                String unit = "";
                String distance = "";
                String goal = "";
                // DistanceUnit 0 shows kilometres and 1 shows miles. Any other stored value leaves
                // unit, distance and goal as empty strings.
                switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"))){
                    case 0://km
                        unit = getResources().getString(R.string.distance_unit_km);
                        // The stored distance is divided by 1000 and rounded half up to two
                        // places, so 1234 becomes 1.23. Rounding works on the exact binary value
                        // of the double. Going back through doubleValue drops trailing zeros, so
                        // the default goal of 2000 shows as "2.0", not "2.00".
                        distance = String.valueOf(new BigDecimal((double)nTodayDistanceCount/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goal = String.valueOf(new BigDecimal((double)goalDistance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                    case 1://mile
                        unit = getResources().getString(R.string.distance_unit_mile);
                        distance = String.valueOf(new BigDecimal((double)nTodayDistanceCount * CommonAttributes.KM2MILE/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goal = String.valueOf(new BigDecimal((double)goalDistance * CommonAttributes.KM2MILE/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        break;
                }


                // distanceRate stays 0 when the division throws, which is the case for a stored
                // distance goal of 0.
                int distanceRate = 0;
                try{
                    distanceRate = nTodayDistanceCount*100/goalDistance;
                }catch (Exception e){}
                mSportTasksView.setProgress(distanceRate, distance, unit, getString(R.string.distance_completed_rate), goal);


            }
        });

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

                View view1 = fragView;
                curSportFlag = SportAttr.SPORT_FLAG_CALORIE;
                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300)));

                int nTodayStepCount = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_running_data_step", String.valueOf(0)));
                int nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
                int nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);
                int diffStep = goalStep - nTodayStepCount;
                int diffDistance = goalDistance - nTodayDistanceCount;
                int diffCalorie = goalCalorie - nTodayCalorieCount;

                // This uses the same truncating percentage as the step tab. Here a calorie goal of
                // 0 is not caught.
                mSportTasksView.setProgress((nTodayCalorieCount*100/goalCalorie), String.valueOf(nTodayCalorieCount), getString(R.string.calorie_completed), getString(R.string.calorie_completed_rate), String.valueOf(goalCalorie));

            }
        });

        LinearLayout llSport = (LinearLayout) fragView.findViewById(R.id.llSport);
        LinearLayout llSleep = (LinearLayout) fragView.findViewById(R.id.llSleep);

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

        ll_history_daily.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to the daily chart resets the period to day and the type to 0. A month
                // or year view is therefore not carried over from the sleep chart.
                chart_activity = 0;
                chart_period = 0;
                chart_activity_type = 0;

                refreshData();

                updateMainActionUI(chart_activity, chart_period, chartShowDate);


                llDailyCmdPanel.setVisibility(View.VISIBLE);
                llSleepCmdPanel.setVisibility(View.GONE);

            }

        });

        ll_history_sleep.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sleep chart always starts on type 4, the total.
                chart_activity = 1;
                chart_period = 0;
                chart_activity_type = 4;

                refreshData();

                updateMainActionUI(chart_activity, chart_period, chartShowDate);

                llDailyCmdPanel.setVisibility(View.GONE);
                llSleepCmdPanel.setVisibility(View.VISIBLE);
            }

        });


        SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");

        // chart_day, chart_month and chart_year are all formatted from one Date, so they agree
        // even across midnight.
        Date now = new Date();
        chart_day   = sdf_day.format(now);
        chart_month = sdf_month.format(now);
        chart_year  = sdf_year.format(now);

        String[] strDate = chart_day.split("-");

        tv_history_date = (TextView)fragView.findViewById(R.id.tv_history_date);

        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        String strDate1 = day.format(now);
        tv_history_date.setText(strDate1);

        // The history chart starts on the day period.
        chart_period = 0;

        ivHistoryPrePage = (ImageView) fragView.findViewById(R.id.ivHistoryPrePage);
        ivHistoryNextPage = (ImageView) fragView.findViewById(R.id.ivHistoryNextPage);

        ivHistoryPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = null;
                    switch (chart_period){
                        case 0:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calDay = Calendar.getInstance();
                            calDay.setTime(date);
                            calDay.add(Calendar.DATE, -1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calDay.getTime());
                            break;
                        // Period 1 has no paging step. The date is left as it is, but the data and
                        // header are still refreshed below.
                        case 1:
                            break;
                        case 2:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calMonth = Calendar.getInstance();
                            calMonth.setTime(date);
                            // Calendar.add keeps the day of month where it can and otherwise
                            // clamps to the last day of the target month. A 31st moved into a
                            // 30-day month becomes the 30th, and paging back does not restore the
                            // 31st.
                            calMonth.add(Calendar.MONTH, -1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calMonth.getTime());
                            break;
                        case 3:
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


        ivHistoryNextPage.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                        // Today is captured once per tap so that month and year paging forward can
                        // be clamped to it. Day paging forward has no such limit.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date todaydate = new Date();
                        Calendar todaycal = Calendar.getInstance();
                        todaycal.setTime(todaydate);

                    Date date = null;
                    switch (chart_period){
                        case 0:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calDay = Calendar.getInstance();
                            calDay.setTime(date);
                            calDay.add(Calendar.DATE, 1);

                            chartShowDate= new SimpleDateFormat("yyyy-MM-dd").format(calDay.getTime());
                            break;
                        case 1:
                            break;
                        case 2:
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                        Calendar calMonth = Calendar.getInstance();
                        calMonth.setTime(date);
                        calMonth.add(Calendar.MONTH, 1);
                        // If one month ahead would pass the current moment, the chart jumps to
                        // today instead, so a month view never moves into the future. The parsed
                        // date sits at midnight while todaycal keeps the current time, so landing
                        // on today's date itself takes the else branch and keeps that date.
                        if(todaycal.getTimeInMillis() < calMonth.getTimeInMillis()){
                            chartShowDate = new SimpleDateFormat("yyyy-MM-dd").format(todaycal.getTime());
                            break;
                        }else {
                            chartShowDate = new SimpleDateFormat("yyyy-MM-dd").format(calMonth.getTime());
                            break;
                        }
                        case 3:
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(chartShowDate);
                            Calendar calYear = Calendar.getInstance();
                            calYear.setTime(date);
                            calYear.add(Calendar.YEAR, 1);
                            // Same clamp as the month case, one year ahead: anything later than
                            // now becomes today.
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

        // The period buttons update chart_period and the header, but they do not call refreshData
        // here.
        ll_history_day.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chart_period = 0;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

        ll_history_month.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chart_period = 2;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

        ll_history_year.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chart_period = 3;
                changePeriodType(chart_period);
                updateMainActionUI(chart_activity, chart_period, chartShowDate);
            }
        });

            TextView tv_chart_activity = (TextView)fragView.findViewById(R.id.tv_chart_activity);
            TextView tv_chart_step = (TextView)fragView.findViewById(R.id.tv_chart_step);
            TextView tv_chart_calorie = (TextView)fragView.findViewById(R.id.tv_chart_calorie);
            TextView tv_chart_distance = (TextView)fragView.findViewById(R.id.tv_chart_distance);

            LinearLayout ll_history_activity = (LinearLayout)fragView.findViewById(R.id.ll_history_activity);
            LinearLayout ll_history_step = (LinearLayout)fragView.findViewById(R.id.ll_history_step);
            LinearLayout ll_history_calorie = (LinearLayout)fragView.findViewById(R.id.ll_history_calorie);
            LinearLayout ll_history_distance = (LinearLayout)fragView.findViewById(R.id.ll_history_distance);

            ll_history_activity.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chart_activity_type = 0;
                    ll_history_activity.setBackgroundResource(R.drawable.bt_left_selected);
                    ll_history_step.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_calorie.setBackgroundResource(R.drawable.bt_middle_normal);
                    ll_history_distance.setBackgroundResource(R.drawable.bt_right_normal);

                    // These chart buttons use the mainActivity captured in onCreateView. The
                    // running tabs instead look up getActivity() again and return if it is gone.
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
                    chart_activity_type = 1;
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
                    chart_activity_type = 2;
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
                    chart_activity_type = 3;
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
                    chart_activity_type = 4;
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
                    chart_activity_type = 6;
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
                    chart_activity_type = 5;
                    ll_history_sleep_total.setBackgroundResource(R.drawable.bt_middle_normal);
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
                    chart_activity_type = 8;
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

        // The stored BLE state (default 0) is pushed before ivBattery and tvConnectState are
        // looked up below.
        int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
        onNotifyBleState(state);



        ivBattery = (ImageView) fragView.findViewById(R.id.ivBattery);
        tvConnectState = (TextView) fragView.findViewById(R.id.tvConnectState);
        mBatteryDrawCG = new DrawCG(fragView.getContext(), 58, 40);


        ll_history_calendar = (LinearLayout) fragView.findViewById(R.id.ll_history_calendar);
        ll_history_calendar_detail = (LinearLayout) fragView.findViewById(R.id.ll_history_calendar_detail);
        historyCalendarCard = (CalendarCard) fragView.findViewById(R.id.historyCalendarCard);
        historyCalendarCard.notifyChanges();
        historyCalendarCard.setOnCellItemClick(new OnCellItemClick() {//响应日历单击事件
            @Override
            public void onCellClick(View v, CardGridItem item) {
                dateDisplay = item.getDate();

                // The title shows the locale's "MMM dd, yyyy" form, while refreshGoalData below is
                // given yyyy-MM-dd.
                historyDetailSelDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(item.getDate().getTime());
                TextView historyDetailTitle = (TextView)fragView.findViewById(R.id.historyDetailTitle);
                historyDetailTitle.setText(historyDetailSelDate);
                ll_history_calendar_detail.setVisibility(View.VISIBLE);
                ll_history_calendar.setVisibility(View.GONE);

                String refreshDay =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime());
                // listHistoryGoalAdapter is read at click time. It is assigned further down in
                // onCreateView, before any click can arrive.
                refreshGoalData(listHistoryGoalAdapter, refreshDay);

                showBackAction(true);
            }
        });


        LinearLayout llHistoryDetailPrePage = (LinearLayout) fragView.findViewById(R.id.llHistoryDetailPrePage);
        llHistoryDetailPrePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                ParsePosition pos = new ParsePosition(0);
                Date curDate = formatter.parse(historyDetailSelDate, pos);

                // The day is moved on dateDisplay itself, then written back to
                // historyDetailSelDate in yyyy-MM-dd for refreshGoalData.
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
                ParsePosition pos = new ParsePosition(0);
                Date curDate = formatter.parse(historyDetailSelDate, pos);

                // Works like the previous-page handler but moves one day forward. There is no
                // upper limit.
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
        listHistoryGoalAdapter = new listGoalViewAdapter(mainActivity);
        lv_goal_history.setAdapter(listHistoryGoalAdapter);
        listHistoryGoalAdapter.notifyDataSetChanged();


        llMenu = (LinearLayout) fragView.findViewById(R.id.llMenu);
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
                // The popup is placed below the status bar, whose height is taken from the top of
                // the visible display frame, plus DipToPixels of 50.
                mainActivity.showPopupWindow(0, statusBarHeight + DeviceInfo.DipToPixels(llMenu.getContext(), 50));
            }
        });


        llBack = (LinearLayout) fragView.findViewById(R.id.llBack);
        llBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Receivers must register for exactly this action string.
                Intent intentBack = new Intent("FJFIT.HISTORY_GOAL_BACK");
                mainActivity.sendBroadcast(intentBack);
            }

        });

        // check for app updates on tap
        LinearLayout llUpdatePane = (LinearLayout) fragView.findViewById(R.id.llUpdatePane);
        llUpdatePane.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh check runs on every tap. The check URL comes from the auto_update_xml
                // string resource and the response is read as XML.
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


        checkVersion();




        // One Intent carries both service commands. startService hands the service the extras as
        // they stand at the call, so this first request carries cmd "readBattery". The putExtras
        // below then changes cmd on the same Intent for the second request.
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
        // putExtras merges into the existing extras. cmd is replaced by "startRssiMode" and enable
        // is added; any key from the first bundle that is not reset here would also travel with
        // the second request.
        gattServiceIntent.putExtras(b1);
        gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startService(gattServiceIntent);


        // Runs after ivBattery, tvConnectState and mBatteryDrawCG have been assigned above.
        initBatteryData();




        return fragView;
    }
}
