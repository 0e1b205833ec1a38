package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lanratra.ibraceletplus.fjfit.BleFragmentActivity;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SleepItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;
import com.lanratra.ibraceletplus.fjfit.widget.RunningTargetProgressBar;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DupMainFragment extends Fragment implements View.OnClickListener {

    private View fragView;
    private TextView tv_main_date;
    private DupSleepTasksView mSleepTasksView;
    private TextView tvRunningDistanceTitle;
    private TextView tvRunningStepData;			
    private TextView tvRunningDistanceData;	
    private TextView tvRunningCalorieData;
    ListView     lv_goal;
    private LinearLayout ll_history;
    private ScrollView sv_main;
    private LinearLayout ll_chart;
	private IBraceletplusSQLiteHelper iBraceletplusHelper;

    private int eCurType = 0;
    private int curViewFlag = 1;
    private DupMainActivity mainActivity;
    

    private static String mainShowDate;
    private int  main_type = 0;
    private Calendar dateDisplay;
    
	 private String chart_day;
    
    private List<GoalInfo> GoalInfoList;
   
    
    
    /**
     * Fills the main panel for the date in mainShowDate. It shows the remaining step, distance and
     * calorie counts against the goals, and builds the sleep chart from sport history. It does
     * nothing while the fragment is detached from its activity.
     */
    private void initData() {
    	BleFragmentActivity mainActivity =(BleFragmentActivity) getActivity();
    	if(mainActivity != null) {
    		// Created only once, so a date chosen earlier is kept across reloads.
    		if(dateDisplay == null) {
    			dateDisplay = Calendar.getInstance();
    		}
    		// History is reloaded before anything below reads from it.
    		DupMainActivity.reloadHistoryActivityData(dateDisplay);
    		
    		String length_unit = "";
    		// These defaults apply only when no goal has been stored.
    		int goal_step = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					"goal_step", String.valueOf(4000))); 
    		int goal_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					"goal_distance", String.valueOf(2000))); 
    		int goal_calorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					"goal_calorie", String.valueOf(300))); 
    		

    		
    			int current_today_step_count = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					"temp_running_data_step", String.valueOf(0))); 
    			int current_today_distance = BleFragmentActivity.calcDistance(current_today_step_count);
    			int current_today_calorie_count = BleFragmentActivity.calcCalorie(current_today_step_count); 
    	
    		// The left values are plain differences. Nothing clamps them, so they turn negative
    		// once today's total passes the goal.
    		int left_step = goal_step - current_today_step_count;
    		int left_distance = goal_distance - current_today_distance; 
    		int left_calorie = goal_calorie - current_today_calorie_count;
    		
    		String left_distance_str = "";
    		String total_distance_str = "";
    		String complete_distance_str = "";
    		
    		
    		// Any DistanceUnit value other than 0 or 1 leaves the unit label and all distance
    		// strings empty.
    		switch (Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
    				"DistanceUnit", "0"))){
		    	case 0:
		    		length_unit = String.valueOf(getResources().getString(R.string.distance_unit_km));
		    		// The distance values are divided by 1000 and rounded half-up to two decimals,
		    		// so 1234 shows as 1.23.
		    		left_distance_str = String.valueOf(new BigDecimal((double)left_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		complete_distance_str = String.valueOf(new BigDecimal((double)current_today_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		total_distance_str = String.valueOf(new BigDecimal((double)goal_distance/1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		    		break;
		    	case 1:
		    		length_unit = String.valueOf(getResources().getString(R.string.distance_unit_mile));
		    		// Miles are converted with KM2MILE before the same divide and rounding.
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
        	// With type 2 the date label is left as it was.
        	switch(main_type) {
			case 0:
				tv_main_date.setText(curDateDesc);
				break;
			case 1:
				curViewDate = mainShowDate;
				tv_main_date.setText(curDateDesc);
				break;
			case 2:
				break;
        	}
    		
    		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition q1 = new ParsePosition(0);
            // The sleep window runs from 18:00 on the day before the shown date to 18:00 on the
            // shown date. For a shown date of 2000-01-02, that is 2000-01-01 18:00:00 to
            // 2000-01-02 18:00:00.
            strtodate = f1.parse(curViewDate + " 18:00:00", q1);
            Calendar theCa = Calendar.getInstance();
            theCa.setTime(strtodate);
            theCa.add(Calendar.DAY_OF_YEAR, -1);
            String start_date = f1.format(theCa.getTime());
            theCa.add(Calendar.DAY_OF_YEAR, 1);
            String end_date = f1.format(theCa.getTime());    
    		
            HashMap<String, SportHistoryItem> hmapHistory = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper,
    						"sport_history", 1024,
							start_date, end_date).getAlHistoryItem();
            Iterator<Map.Entry<String, SportHistoryItem>> iter = hmapHistory.entrySet().iterator();
            SleepItem[] testSleepItem = new SleepItem[144];
            int rateIndex = 0;
            int rateDeepIndex = 0;
		    while(iter.hasNext()){
    			Map.Entry pairs = (Map.Entry)iter.next(); 
    			String tempDate = (String) pairs.getKey();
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
    				// Minutes are floored to the slot, so 21:00 gives 0 and 23:59 gives 17.
    				sportDateIndex =((sportDetailHour -21)  *6 + sportDetailMinute / 10);
    			} else if(sportDetailHour <= 21) {
    				// Hours 0 to 20 continue after the last evening slot. 02:35 gives 5*6+3=33 and
    				// 20:59 gives 23*6+5=143, the last index of the 144-slot array.
    				sportDateIndex = ((sportDetailHour + 3) *6 + sportDetailMinute / 10);
    			} 
    				
        		Integer temp_sleep_data = ((SportHistoryItem) pairs.getValue()).getStep();
        		
        		int draw_sleep_data_type = 0;
        		// More than 40 steps in a slot is drawn as type 1 and is not counted as sleep. 16
        		// to 40 steps counts as sleep. 15 or fewer also counts as deep sleep.
        		if (temp_sleep_data > 40) {
        			draw_sleep_data_type = 1;
        		} else if (temp_sleep_data > 15) {
        			draw_sleep_data_type = 2;
        			rateIndex ++;
        		} else {
        			rateIndex ++;
        			draw_sleep_data_type = 3;
        			rateDeepIndex ++;
        		}
        		// Each history entry fills one 10-minute slot. If two entries map to the same
        		// slot, the later one in map order replaces the earlier one in the chart, but both
        		// are still counted.
        		testSleepItem[sportDateIndex] = new SleepItem(draw_sleep_data_type, 2.5f);
    		}
		    
			int goal_sleepRate = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
					"goal_sleep", String.valueOf(8)));

			// Each counted slot is 10 minutes. The rate is a percentage of the goal in hours: 45
			// slots give 450 minutes, and with a goal of 8 that is 450*100/480 = 93. Integer
			// division truncates.
			int sleep_period = (rateIndex * 10);
			int sleep_rate = (sleep_period * 100) / (goal_sleepRate * 60);
			int sleep_period_hour = sleep_period / 60;
			int sleep_period_minute = sleep_period % 60;
			// Hours and zero-padded minutes, so 450 minutes prints as "7:30".
			String sleep_total = String.format("%1$d:%2$02d", sleep_period_hour, sleep_period_minute);
			
			int sleep_period_deep = (rateDeepIndex * 10);
			int sleep_period_deep_hour = sleep_period_deep / 60;
			int sleep_period_deep_minute = sleep_period_deep % 60;
			String sleep_total_deep = String.format(mainActivity.getResources().getString(R.string.chart_sleep_period_fmt), sleep_period_deep_hour, sleep_period_deep_minute);
    		
    		int flag_unit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
					"DistanceUnit", "0"));

    		// testSleepItem may hold null entries for slots with no history.
    		mSleepTasksView.setProgress(sleep_rate, sleep_total, getString(R.string.sleep_completed), getResources().getString(R.string.chart_sleep_deep)+" "+ sleep_total_deep, -135, testSleepItem ,flag_unit); 
			
    		tvRunningStepData.setText(String.valueOf(left_step));
    		tvRunningDistanceData.setText(String.valueOf(left_distance_str));
    		tvRunningCalorieData.setText(String.valueOf(left_calorie));
    		
    	}
     	
    }
     /**
      * Each tab shows exactly one of the four panels and records it in eCurType. After the switch,
      * refreshData runs for every id.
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
			eCurType = 0;
			sv_main.setVisibility(View.VISIBLE);
			lv_goal.setVisibility(View.GONE);
			ll_history.setVisibility(View.GONE);
			ll_chart.setVisibility(View.GONE);
			BleFragmentActivity mainActivity =(BleFragmentActivity) getActivity();
			// Returning here also skips refreshData when the fragment is detached.
			if(mainActivity == null) {
				return;
			}
			// Reconnects only when ble_connect_mode is 2.
			if(CommonAttributes.ble_connect_mode == 2) {
    			mainActivity.reconnect();
			}
            break;
        case R.id.radio_goal:
       	 	fragView.setBackgroundResource(R.drawable.running_sun);
       	 	eCurType = 1;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.VISIBLE);
	        ll_history.setVisibility(View.GONE);
	        ll_chart.setVisibility(View.GONE);
			break;
        case R.id.radio_history:
       	 	fragView.setBackgroundResource(R.drawable.running_sun);
       	 	eCurType = 2;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.GONE);
	        ll_history.setVisibility(View.VISIBLE);
	        ll_chart.setVisibility(View.GONE);
			backToHistory();
            break;
        case R.id.radio_chart:
        	fragView.setBackgroundResource(R.drawable.bg_chart);
       	 	eCurType = 3;
       	 	sv_main.setVisibility(View.GONE);
	        lv_goal.setVisibility(View.GONE);
	        ll_history.setVisibility(View.GONE);
	        ll_chart.setVisibility(View.VISIBLE);
	       
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	 	       // The chart always restarts at today's date when its tab is picked.
	 	       chart_day = sdf.format(new Date());
	 	       
            break;

        }
        
        refreshData();

    }
    
    
   
    /**
     * Row adapter for the goal list. Each row is built from the GoalInfo at the same position in
     * GoalInfoList.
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
        
          
        @Override  
        public Object getItem(int pos) {  
            // Returns the position itself, not the GoalInfo.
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
            
            
          
        	// A new row is inflated on every call and convertView is not reused. Every row
        	// therefore gets fresh views and a fresh holder.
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
            viewHolder.progressBar.setProgress(infoObj.getCompleted());
            viewHolder.progressBar.setBarBgColor(infoObj.getBarBgColor());
            viewHolder.progressBar.setBarColor(infoObj.getBarColor());
            viewHolder.progressBar.invalidate();


			viewHolder.type = type;
			viewHolder.pos = position;
			convertView.setTag(viewHolder);
			// The icon carries the holder as its tag, so the click handler can read type and
			// position from the clicked view.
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
