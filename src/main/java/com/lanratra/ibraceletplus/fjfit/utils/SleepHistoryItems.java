package com.lanratra.ibraceletplus.fjfit.utils;

import java.util.HashMap;

/**
 * Sleep history items keyed by their date text; adding an existing key replaces its item.
 */
public class SleepHistoryItems {
	private HashMap<String, SleepHistoryItem> mapHistoryItems = new HashMap<String, SleepHistoryItem>();

	public HashMap<String, SleepHistoryItem> getAlHistoryItem(){
		return mapHistoryItems;
	}

	public void addHistoryItem(String date, SleepHistoryItem item){
		mapHistoryItems.put(date, item);
	}
}
