package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.lanratra.ibraceletplus.fjfit.widget.DrawCG;
import com.lanratra.ibraceletplus.fjfit.widget.SportAttr;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Main screen fragment that shows either the sport view or the sleep view, along with the
 * connection state, signal strength, battery and goal progress. curViewFlag and main_type record
 * which of the two views is active.
 */
public class DupMainFragment extends Fragment implements View.OnClickListener {

    private DupMainActivity mainActivity;
    private View fragView;

    private TextView tvConnectState;
    private TextView tvRssi;
    private TextView tvRunningStepData, tvRunningDistanceData, tvRunningCalorieData;
    private ImageView ivSignal;
    private ImageView ivBattery;
    private DupSportTasksView mSportTasksView;
    private DupSleepTasksView mSleepTasksView;

    private int curViewFlag = 1;
    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    private DrawCG mBatteryDrawCG;

    private static String mainShowDate;

    private int main_type=0;
    protected Integer curSportFlag=SportAttr.SPORT_FLAG_STEP;
    protected String historyDetailSelDate;

    private LinearLayout ll_history_calendar;
    private LinearLayout ll_history_calendar_detail;

    private listGoalViewAdapter listAdapter = null;

    /**
     * The receiver is unregistered only while an activity is still reachable.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if(mainActivity !=null){
            mainActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * A code of 200 hides the auth notice. Every other code shows it.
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
     * Compares against today in the default time zone using the same yyyy-MM-dd pattern the date
     * keys use. A null date gives false, so the history path is taken.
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
     * The thresholds are strict, so -50 maps to three bars and -95 maps to none. Nothing is
     * updated while the fragment has no activity.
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
     * The whole body runs inside one catch-all. Any failure leaves the previous values on screen
     * with no sign of the error. Such failures include a stored value that is not a number, a
     * missing view, or a step or calorie goal of 0.
     */
    public void OnNotifyRunningData(){

        try{
            BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
            if (mainActivity !=null){

                int nTodayStepCount=0;
                // Today's steps come from the live running-data key. Any other date is read from
                // the stored sport history for that day.
                if(isToday(mainShowDate)){
                    String running_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "temp_running_data_step", String.valueOf(0));
                    nTodayStepCount = Integer.valueOf(running_step);
                }else{
                    SportHistoryItem mSportHisItem= IBraceletplusSQLiteHelper.getSportHistoryByDate(iBraceletplusHelper,mainShowDate,1);
                    nTodayStepCount=mSportHisItem.getStep();
                }
                // The defaults apply only when no goal has been stored: 4000 steps, 2000 for
                // distance and 300 calories.
                String goal_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(4000));
                int nGoalStep = Integer.valueOf(goal_step);
                String goal_distance = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(2000));
                int nGoalDistance = Integer.valueOf(goal_distance);
                String goal_calorie = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(300));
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

                // 0 selects kilometres and 1 selects miles. Any other value leaves all the
                // distance strings empty.
                int distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));
                switch (distanceUnit) {
                    case 0:
                        distanceUnitString= getResources().getString(R.string.distance_unit_km);
                        // Divides by 1000 and rounds half up to two decimals, so 1234 becomes 1.23
                        // and 1236 becomes 1.24.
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

                tvRunningStepData.setText(String.valueOf(nLeftSetp));
                tvRunningDistanceData.setText(todayLeftDistanceString);
                tvRunningCalorieData.setText(String.valueOf(nLeftCalorie));
                // This is an integer percentage that is truncated and not capped. For example,
                // 2500 of 4000 steps gives 62, and 5000 of 4000 gives 125.
                int rate=0;
                if (curSportFlag==SportAttr.SPORT_FLAG_STEP){
                    rate=nTodayStepCount*100/nGoalStep;
                    mSportTasksView.setProgress(rate,String.valueOf(nTodayStepCount),getString(R.string.step_completed),
                            String.format("%1$s%2$s", totalDistanceString,distanceUnitString), String.format("%1$d%2$s", nTodayCalorieCount, getResources().getString(R.string.calorie_unit)));
                }else if (curSportFlag==SportAttr.SPORT_FLAG_DISTANCE){
                    // Only the distance branch guards the division. A zero distance goal leaves
                    // rate at 0 and still updates the view, while a zero step or calorie goal
                    // falls through to the outer catch.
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
     * The title shows the selected history date, but the goal list is refreshed for today's date.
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
            new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(now);
            TextView historyDetailTitle=(TextView)fragView.findViewById(R.id.historyDetailTitle);
            historyDetailTitle.setText(historyDetailSelDate);

            refreshGoalData(listAdapter, day);
        }
    }

    /**
     * If no battery value is stored, it reads as 0. A non-numeric stored value throws from
     * Integer.valueOf.
     */
    public void initBatteryData(){
        String data = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_battery_value", "0");
        int nData = Integer.valueOf(data);
        onNotifyBatteryData(nData);
    }

    /**
     * The reading is scaled to a fraction before drawing, so 75 becomes 0.75. Nothing is drawn
     * until ivBattery is set.
     */
    public void onNotifyBatteryData(int data){
        if(ivBattery!=null){
            double dbData = data / 100.0;
            ivBattery.setImageBitmap(mBatteryDrawCG.drawRect(dbData));
        }
    }

    /**
     * This uses the mainActivity field rather than getActivity(), so that field must be set before
     * the first state arrives. Codes outside 0 to 5 are ignored.
     */
    public void onNotifyBleState(int nBleState){
        Resources res = mainActivity.getResources();
        switch (nBleState) {
            case 0:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_disconnected));
                }
                break;
            case 1:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connecting));
                }
                break;
            case 2:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected));
                }
                // Reaching the connected state is what starts device authentication. The result
                // comes back through onNotifyAuthDevice.
                mainActivity.startAuthDeviceThread();
                break;
            case 3:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected_completed));
                }
                break;
            case 4:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_connected_failed));
                }
                break;
            case 5:
                if(tvConnectState!=null){
                    tvConnectState.setText(res.getString(R.string.state_send_data_failed));
                }
                break;
        }
    }


    /**
     * Shows the step, distance and calorie views and hides the sleep views. SwitchSleeping does
     * the exact opposite, so any view added to one must be toggled in the other.
     */
    private void SwitchRunning(View v) {
        curViewFlag = 1;
        main_type=0;
        DupMainActivity mainActivity = (DupMainActivity) getActivity();
        if(mainActivity!=null){
            Resources res = mainActivity.getResources();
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
     * This is the mirror of SwitchRunning. It sets the sleep flags (2 and 1) and swaps the
     * visibility of the same set of views.
     */
    private void SwitchSleeping(View v) {
        curViewFlag = 2;
        main_type=1;
        DupMainActivity mainActivity = (DupMainActivity) getActivity();
        if(mainActivity!=null){
            Resources res = mainActivity.getResources();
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




}
