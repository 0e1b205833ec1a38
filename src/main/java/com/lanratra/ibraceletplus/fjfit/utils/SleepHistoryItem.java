/*
 * Holds the per-phase sleep totals of one period, which add can sum across items, and a goal rate
 * and a rate per phase that are set only through setters. The constructor fills just the four
 * phase totals, so every rate stays zero until a caller sets it.
 */
package com.lanratra.ibraceletplus.fjfit.utils;

/**
 * Seconds of each sleep phase in one history period, with the rates the charts set on it.
 */
public class SleepHistoryItem {
	private int mAwake;
	private int mExtremelyLight;
	private int mLight;
	private int mDeep;
	private int mAwakeGoalRate;
	private int mExtremelyLightGoalRate;
	private int mLightGoalRate;
	private int mDeepGoalRate;
	private int mAwakeRate;
	private int mExtremelyLightRate;
	private int mLightRate;
	private int mDeepRate;

	/**
	 * Rates are not taken here; merging items with add before setting rates avoids carrying stale
	 * ones.
	 */
	public SleepHistoryItem(int awake, int extremelyLight, int light, int deep){
		mAwake = awake;
		mExtremelyLight = extremelyLight;
		mLight = light;
		mDeep = deep;
	}

	/**
	 * Adds the seconds of each phase of another item to this one.
	 */
	public void add(SleepHistoryItem item){
		// Only the four phase totals are summed; the rates of both items are left as they were,
		// and a null item throws NullPointerException.
		mAwake += item.mAwake;
		mExtremelyLight += item.mExtremelyLight;
		mLight += item.mLight;
		mDeep += item.mDeep;
	}

	public int getmAwake(){
		return mAwake;
	}

	public int getmExtremelyLight(){
		return mExtremelyLight;
	}

	public int getmLight(){
		return mLight;
	}

	public int getmDeep(){
		return mDeep;
	}

	public void setmAwakeGoalRate(int rate){
		mAwakeGoalRate = rate;
	}

	public void setmExtremelyLightGoalRate(int rate){
		mExtremelyLightGoalRate = rate;
	}

	public void setmLightGoalRate(int rate){
		mLightGoalRate = rate;
	}

	public void setmDeepGoalRate(int rate){
		mDeepGoalRate = rate;
	}

	public void setmAwakeRate(int rate){
		mAwakeRate = rate;
	}

	public void setmExtremelyLightRate(int rate){
		mExtremelyLightRate = rate;
	}

	public void setmLightRate(int rate){
		mLightRate = rate;
	}

	public void setmDeepRate(int rate){
		mDeepRate = rate;
	}
}
