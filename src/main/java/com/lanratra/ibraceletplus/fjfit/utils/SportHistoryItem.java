package com.lanratra.ibraceletplus.fjfit.utils;

/**
 * Steps of one history period, with the distance and calories the charts derive from them and
 * their rates (against the goal, and against the busiest period of the same chart).
 */
public class SportHistoryItem {
	private int step;
	private int distance;
	private int calorie;
	private int stepGoalRate;
	private int distanceGoalRate;
	private int calorieGoalRate;
	private int stepRate;
	private int distanceRate;
	private int calorieRate;

	public SportHistoryItem(int step, int distance, int calorie){
		this.step = step;
		this.distance = distance;
		this.calorie = calorie;
	}

	public int getStep(){
		return step;
	}

	public int getDistance(){
		return distance;
	}

	public int getCalorie(){
		return calorie;
	}

	public int getStepGoalRate(){
		return stepGoalRate;
	}

	public void setStepGoalRate(int stepGoalRate){
		this.stepGoalRate = stepGoalRate;
	}

	public int getDistanceGoalRate(){
		return distanceGoalRate;
	}

	public void setDistanceGoalRate(int distanceGoalRate){
		this.distanceGoalRate = distanceGoalRate;
	}

	public int getCalorieGoalRate(){
		return calorieGoalRate;
	}

	public void setCalorieGoalRate(int calorieGoalRate){
		this.calorieGoalRate = calorieGoalRate;
	}

	public void setStepRate(int stepRate){
		this.stepRate = stepRate;
	}

	public void setDistanceRate(int distanceRate){
		this.distanceRate = distanceRate;
	}

	public void setCalorieRate(int calorieRate){
		this.calorieRate = calorieRate;
	}
}
