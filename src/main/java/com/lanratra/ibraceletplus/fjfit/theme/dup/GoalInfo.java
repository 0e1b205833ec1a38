/*
 * Plain holder for one row of the goal list: each setter stores its value unchanged and each
 * getter returns it, with no checks, so the code that fills a row decides every value.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

/**
 * One row of the goal list: type (0 activity .. 4 sleep), icon, texts, completed percent and the
 * bar's colour resources.
 */
public class GoalInfo {
	/**
	 * Stored as given; nothing here keeps it within 0 to 4.
	 */
	private int type;
	private int logoId;
	private String title;
	private String titleData;
	private String subTitle;
	/**
	 * Stored as given; nothing here keeps it within 0 to 100.
	 */
	private int completed;
	/**
	 * Resource ids, not colour values, so a consumer must resolve them before drawing.
	 */
	private int barColor;
	private int barBgColor;

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}

	public int getLogoId(){
		return logoId;
	}

	public void setLogoId(int logoId){
		this.logoId = logoId;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitleData(){
		return titleData;
	}

	public void setTitleData(String titleData){
		this.titleData = titleData;
	}

	public String getSubTitle(){
		return subTitle;
	}

	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}

	public int getCompleted(){
		return completed;
	}

	public void setCompleted(int completed){
		this.completed = completed;
	}

	public int getBarColor(){
		return barColor;
	}

	public void setBarColor(int barColor){
		this.barColor = barColor;
	}

	public int getBarBgColor(){
		return barBgColor;
	}

	public void setBarBgColor(int barBgColor){
		this.barBgColor = barBgColor;
	}
}
