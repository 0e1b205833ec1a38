package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.lanratra.ibraceletplus.fjfit.widget.ChartEntity;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This fragment draws the activity and sleep chart for the date held in chartShowDate, reading
 * sport and sleep statistics through IBraceletplusSQLiteHelper.
 */
public class DupMainFragment extends Fragment implements View.OnClickListener {
    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    private View fragView;

    private int chartHeight;

    private DupChartView chartView;

    private LinearLayout layout_chart;
    /**
     * This field is static, so every instance of this fragment shares one chart date. The parsers
     * below expect it to start with yyyy, yyyy-MM or yyyy-MM-dd, depending on the period type.
     */
    private static String chartShowDate;

    // 1: Step, 2: Calories, 3:Distance 
    private int chart_activity_type = 0;
    /**
     * This method builds a ChartEntity and replaces the chart in lay_chart. Type 0 reads hour
     * statistics for one day into 25 points, type 2 reads day statistics for one month into 31,
     * and type 3 reads month statistics for one year into 12. The query dates come from
     * chartShowDate; theDay is only copied into the entity.
     */
    private void refreshChartData(int type, int chartActivityType, String theDay) {
        // The layout is looked up on every refresh so it follows the current fragView.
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
        // The host must be a DupMainActivity, or the cast throws ClassCastException. If the
        // fragment is detached, nothing is rebuilt and the chart already in the layout stays.
        DupMainActivity activity = (DupMainActivity) getActivity();
        if(activity == null) {
            return;
        }
        // DistanceUnit selects the hour-label style as well as the distance unit. A value of 0
        // gives 24-hour labels, 1 gives 12-hour labels with AM/PM suffixes, and any other value
        // leaves the hourly labels empty. A non-numeric stored value throws NumberFormatException.
        entity.measureUnite = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));

        // Only period types 0, 2 and 3 are built here. Any other value, including 1, falls to
        // default and leaves hList, wList and both maps empty.
        switch (type) {
            case 0: // Hourly
                entity.scale = 6;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 15;
                entity.padding_weight = 8;
                switch (entity.measureUnite) {
                    case 0: // KM
                        String amUnit_km = "";
                        String pmUnit_km = "";
                        // Activity types outside 0 to 8 add no hour labels.
                        switch (entity.chartActivityType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Each entry is "position,label,flag". The flag is 1 at positions
                                // 0, 6, 12, 18 and 24 and 0 elsewhere. The labels get no suffix
                                // because both unit strings are empty.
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
                                // For activity types 4 to 8, the last position is labelled 0
                                // instead of 24, so the axis closes on the same label it opens
                                // with.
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
                                // These are 12-hour labels: position 0 reads 12 with the AM
                                // suffix, 13 reads 1 with the PM suffix, and 24 reads 12 with the
                                // AM suffix again.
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
                                // For activity types 4 to 8, the AM and PM suffixes are swapped,
                                // so position 0 reads 12 with the PM suffix and position 12 reads
                                // 12 with the AM suffix.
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
                // chartShowDate must start with a yyyy-MM-dd date. parse with a ParsePosition
                // returns null on a mismatch instead of throwing, and the next line then fails on
                // getTime().
                strtodate = formatter.parse(chartShowDate, pos);
                // The query end is the following day, 24 * 60 * 60 * 1000 = 86,400,000 ms later,
                // formatted back to yyyy-MM-dd.
                Date newDate2 = new Date(strtodate.getTime() + (24 * 60 * 60 * 1000));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String end_date = simpleDateFormat.format(newDate2);

                HashMap<String, SportHistoryItem> hmapHistory =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_hour", 1, chartShowDate, end_date).getAlHistoryItem();
                Iterator<Map.Entry<String, SportHistoryItem>> iter;
                iter = hmapHistory.entrySet().iterator();

                int goalStep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000)));
                int goalDistance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000)));
                int goalCalorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300)));

                // The maxima start at 1, not 0, so the relative-rate divisions below never divide
                // by zero. When the query returns no rows, every rate stays 0.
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
                    // Hour keys are split on the space and the second part is parsed as the slot,
                    // so a key of the form "yyyy-MM-dd HH" maps "07" to 7. A slot above 24 throws
                    // ArrayIndexOutOfBoundsException, and so does a key with no space.
                    int nHour = Integer.valueOf(key.split(" ")[1]);
                    arrStep[nHour] = step;
                    arrDistance[nHour] = distance;
                    arrCalorie[nHour] = calorie;
                    // The goal rate is a whole-number percent, truncated toward zero. For example,
                    // 1200 steps against a goal of 4000 gives 1200 * 100 / 4000 = 30. A stored
                    // goal of 0 throws ArithmeticException here and on the calorie line, because
                    // only the distance rate is wrapped in a try. The product stays within int
                    // only up to 21,474,836 steps.
                    arrStepGoalRate[nHour] = step * 100 / goalStep;
                    int distanceRate = 0;
                    // If this division throws, the distance goal rate stays 0 and the refresh
                    // carries on.
                    try {
                        distanceRate = distance * 100 / goalDistance;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate[nHour] = distanceRate;
                    arrCalorieGoalRate[nHour] = calorie * 100 / goalCalorie;
                    // The relative rate is measured against the busiest hour of the same query.
                    // With a maximum of 3000 steps, an hour of 1200 gives 40, and the busiest hour
                    // itself gives 100.
                    arrStepRate[nHour] = step * 100 / maxStep;
                    arrDistanceRate[nHour] = distance * 100 / maxDistance;
                    arrCalorieRate[nHour] = calorie * 100 / maxCalorie;
                    index++;
                }
                // Slot 24 is the closing point of the 25-point axis and is forced to zero after
                // the fill. Any record keyed to hour 24 is overwritten and never drawn.
                arrStep[24] = 0;
                arrDistance[24] = 0;
                arrCalorie[24] = 0;
                arrStepGoalRate[24] = 0;
                arrDistanceGoalRate[24] = 0;
                arrCalorieGoalRate[24] = 0;
                arrStepRate[24] = 0;
                arrDistanceRate[24] = 0;
                arrCalorieRate[24] = 0;
                // Axis keys are 1-based "n,flag" strings, with the flag true on every fifth point:
                // i = 4 gives "5,true" and i = 5 gives "6,false". The same string keys the item in
                // mapSportItem, so wList and the map keys must stay in step.
                for(int i = 0; i < 25; i++) {
                    String curStr;
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }
                    wList.add(curStr);

                    // Negative stored values are clamped to 0 before they reach the chart item.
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

                HashMap<String, SleepHistoryItem> hmapSleepHistory =
                        IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_hour", 1, chartShowDate, end_date).getAlHistoryItem();
                hmapSleepHistory.entrySet().iterator();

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
                // This follows the same rule as the sport data: the closing slot is always null,
                // whatever the query returned for it.
                arrSleepHistory[24] = null;
                for(int i = 0; i < 25; i++) {
                    String curStr;
                    // These keys are rebuilt with the same rule as wList, so the sleep map keys
                    // match the axis entries.
                    if(((i + 1) % 5) == 0) {
                        curStr = (i + 1) + ",true";
                    } else {
                        curStr = (i + 1) + ",false";
                    }

                    SleepHistoryItem sleepItem = arrSleepHistory[i];

                    // Hours without a sleep record are stored as null values. Hourly sleep items
                    // get no goal rates or relative rates, unlike the daily and monthly ones.
                    mapSleepItem.put(curStr, sleepItem);
                }
                break;

            case 2: // Daily
                entity.scale = 4;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 13;
                entity.padding_weight = 8;

                // There is one position per day of the month, 1 to 31, with flag 1 on every fifth
                // day. Shorter months still get all 31 positions.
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
                formatter2 = new SimpleDateFormat("yyyy-MM");
                pos2 = new ParsePosition(0);
                // The yyyy-MM pattern consumes only the year and month, so a full yyyy-MM-dd
                // string parses to the first day of that month. Any trailing text is ignored.
                strtodate2 = formatter2.parse(chartShowDate, pos2);
                String start_date2 = formatter2.format(strtodate2);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(strtodate2);
                // Calendar.add rolls the year over, so the month after December is January of the
                // next year. The query runs from this month to the following one.
                rightNow.add(Calendar.MONTH, 1);
                Date newDate3 = rightNow.getTime();
                String end_date2 = formatter2.format(newDate3);

                HashMap<String, SportHistoryItem> hmapHistory2 =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", 1, start_date2, end_date2).getAlHistoryItem();
                iter = hmapHistory2.entrySet().iterator();

                int goalStep2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000)));
                int goalDistance2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000)));
                int goalCalorie2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300)));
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
                    // Day keys are split on "-" and the third part is taken as the day of month,
                    // shifted to a 0-based slot: day 1 goes to 0 and day 31 to 30, the last of the
                    // 31 slots. Days the query does not return stay 0.
                    int nHour = Integer.valueOf(key.split("-")[2]) - 1;
                    arrStep2[nHour] = step;
                    arrDistance2[nHour] = distance;
                    arrCalorie2[nHour] = calorie;
                    arrStepGoalRate2[nHour] = step * 100 / goalStep2;
                    int distanceRate = 0;
                    try {
                        distanceRate = distance * 100 / goalDistance2;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate2[nHour] = distanceRate;
                    arrCalorieGoalRate2[nHour] = calorie * 100 / goalCalorie2;
                    arrStepRate2[nHour] = step * 100 / maxStep2;
                    arrDistanceRate2[nHour] = distance * 100 / maxDistance2;
                    arrCalorieRate2[nHour] = calorie * 100 / maxCalorie2;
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
                int goalSleep = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_sleep",
                        String.valueOf(8)));
                int maxAwakeValue = 1;
                int maxExtremelyLightValue = 1;
                int maxLightValue = 1;
                int maxDeepValue = 1;

                iterSleepHistoryItem2 = hmapSleepHistory2.entrySet().iterator();
                // The per-phase sleep maxima start at 1, so the relative rates below never divide
                // by zero. A month with no rows leaves every rate at 0.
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
                SleepHistoryItem[] arrSleepHistory2 = new SleepHistoryItem[xSize];
                index = 0;
                iterSleepHistoryItem2 = hmapSleepHistory2.entrySet().iterator();
                while(iterSleepHistoryItem2.hasNext()) {
                    Map.Entry<String, SleepHistoryItem> entry = iterSleepHistoryItem2.next();
                    String key = entry.getKey();
                    // The items from the query are updated in place and then stored. The map
                    // returned by the helper therefore holds the same objects, now carrying the
                    // rates.
                    SleepHistoryItem val = entry.getValue();
                    int nHour = Integer.valueOf(key.split("-")[2]) - 1;
                    // The divisor turns the sleep goal from hours into seconds, so the sleep
                    // fields are read as seconds. For example, 7200 with a goal of 8 gives 7200 *
                    // 100 / 28800 = 25. A goal of 0 throws ArithmeticException.
                    val.setmAwakeGoalRate(val.getmAwake() * 100 / (goalSleep * 60 * 60));
                    val.setmExtremelyLightGoalRate(val.getmExtremelyLight() * 100 / (goalSleep * 60 * 60));
                    val.setmLightGoalRate(val.getmLight() * 100 / (goalSleep * 60 * 60));
                    val.setmDeepGoalRate(val.getmDeep() * 100 / (goalSleep * 60 * 60));

                    if(maxAwakeValue <= 0) {
                        val.setmAwakeRate(0);
                    } else {
                        // The relative rate is measured against the largest value in the month:
                        // 1800 against a maximum of 3600 gives 50.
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
                    // Days without a sleep record stay null here and go into mapSleepItem as null
                    // values.
                    arrSleepHistory2[nHour] = val;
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

            case 3: // Monthly
                entity.scale = 1;
                entity.scale2 = 1;
                entity.row_height = chartHeight;
                entity.row_weight = 13;
                entity.padding_weight = 8;
                // There are twelve positions, one per month, and every one is flagged 1.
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
                strtodate3 = formatter3.parse(chartShowDate, pos3);
                // The monthly query covers January to December of the parsed year, written as
                // yyyy-01 and yyyy-12.
                String start_date3 = formatter3.format(strtodate3) + "-01";
                Calendar rightNow3 = Calendar.getInstance();
                rightNow3.setTime(strtodate3);
                Date newDate4 = rightNow3.getTime();
                // The end uses the same year as the start, since the calendar is never moved.
                String end_date3 = formatter3.format(newDate4) + "-12";

                HashMap<String, SportHistoryItem> hmapHistory3 =
                        IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_month", 1, start_date3, end_date3).getAlHistoryItem();
                iter = hmapHistory3.entrySet().iterator();

                // The monthly goals are the stored goals multiplied by 12. The default 4000
                // becomes 48,000, so a month of 24,000 steps has a goal rate of 50.
                int goalStep3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000))) * 12;
                int goalDistance3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000))) * 12;
                int goalCalorie3 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300))) * 12;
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
                    // Month keys are split on "-" and the second part is shifted to a 0-based
                    // slot: month 1 goes to 0 and month 12 to 11. A month above 12 throws
                    // ArrayIndexOutOfBoundsException.
                    int nHour = Integer.valueOf(key.split("-")[1]) - 1;
                    arrStep3[nHour] = step;
                    arrDistance3[nHour] = distance;
                    arrCalorie3[nHour] = calorie;
                    arrStepGoalRate3[nHour] = step * 100 / goalStep3;
                    int distanceRate = 0;
                    try {
                        distanceRate = distance * 100 / goalDistance3;
                    } catch(Exception e) {
                    }
                    arrDistanceGoalRate3[nHour] = distanceRate;
                    arrCalorieGoalRate3[nHour] = calorie * 100 / goalCalorie3;
                    arrStepRate3[nHour] = step * 100 / maxStep3;
                    arrDistanceRate3[nHour] = distance * 100 / maxDistance3;
                    arrCalorieRate3[nHour] = calorie * 100 / maxCalorie3;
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
                int goalSleep2 = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_sleep",
                        String.valueOf(8)));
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
                    int nHour = Integer.valueOf(key.split("-")[1]) - 1;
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
                    arrSleepHistory3[nHour] = val;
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

        chartView = new DupChartView(fragView.getContext(), entity);
        // The handler reads the chart_activity_type field at touch time, not the chartActivityType
        // argument, to choose which goal and unit to show.
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                event.getY();
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Types 1, 2 and 3 load the step, calorie and distance goals. Any other
                        // value keeps whatever goal and unit the view already has.
                        switch (chart_activity_type) {
                            case 1:
                                String goal = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_step", String.valueOf(4000));
                                chartView.setGoal(Integer.valueOf(goal));
                                chartView.setUnitType(getResources().getString(R.string.step_unit));
                                break;
                            case 2:
                                String calorie = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_calorie", String.valueOf(300));
                                chartView.setGoal(Integer.valueOf(calorie));
                                chartView.setUnitType(getResources().getString(R.string.calorie_unit));
                                break;
                            case 3:
                                String distance = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_distance", String.valueOf(2000));
                                chartView.setGoal(Integer.valueOf(distance));
                                // Distance unit 0 shows the kilometre string and 1 the mile
                                // string. Other values leave the unit unchanged.
                                switch(Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"))) {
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
                        // On release, the touch position is set to -1 instead of a coordinate.
                        chartView.setTouchPos(-1);
                        chartView.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        chartView.setTouchPos(x);
                        chartView.invalidate();
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, is what keeps the move and
                // up events of the gesture coming to this listener.
                return true;
            }
        });
        // The old chart is removed first, so repeated refreshes replace it instead of stacking new
        // views.
        layout_chart.removeAllViews();
        layout_chart.addView(chartView, layParam);
    }

}
