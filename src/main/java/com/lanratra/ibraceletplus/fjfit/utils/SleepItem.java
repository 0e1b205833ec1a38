package com.lanratra.ibraceletplus.fjfit.utils;

/**
 * One 10-minute slot of the sleep clock: its type (1 awake, 2 light, 3 deep) and its arc angle.
 */
public class SleepItem {
	private int mType;
	private float mAngle;

	public SleepItem(int type, float angle){
		mType = type;
		mAngle = angle;
	}

	public int getmType(){
		return mType;
	}

	public float getmAngle(){
		return mAngle;
	}
}
