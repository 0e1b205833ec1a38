package com.lanratra.ibraceletplus.fjfit.widget;

/**
 * The running tab shown on the main screen. Callers compare these with == against an Integer,
 * so the values stay inside the small-Integer cache.
 */
public class SportAttr {

	public static final Integer SPORT_FLAG_STEP = 1;
	public static final Integer SPORT_FLAG_DISTANCE = 2;
	public static final Integer SPORT_FLAG_CALORIE = 3;
}
