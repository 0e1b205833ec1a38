package com.lanratra.ibraceletplus.fjfit.widget;

import java.util.HashMap;
import java.util.List;

import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SportHistoryItem;

/**
 * What DupMainFragment.refreshChartData hands to DupChartView and DupBarView: the period and
 * activity shown, the layout sizes in dip, the axis labels and the values keyed by wList entry.
 */
public class ChartEntity {

	// 0 day, 2 month, 3 year
	public int chartPeriodType;
	// 0 activity, 1 steps, 2 calories, 3 distance, 4.. sleep
	public int chartActivityType;
	public int startX;
	public int startY;
	// yyyy-MM-dd
	public String theDay;
	// DistanceUnit: 0 km, 1 mile
	public int measureUnite;
	public int scale;
	public int scale2;
	public int row_height;
	public int row_weight;
	public int padding_weight;
	// vertical axis entries "position,label,flag"
	public List<String> hList;
	// horizontal axis entries "n,flag", also the keys of map and mapSleep
	public List<String> wList;
	public HashMap<String, SportHistoryItem> map;
	public HashMap<String, SleepHistoryItem> mapSleep;
}
