package com.lanratra.ibraceletplus.fjfit.utils;

import java.util.HashMap;

/**
 * Sport history items keyed by their date text; adding an existing key replaces its item.
 */
public class SportHistoryItems {
	private HashMap<String, SportHistoryItem> mapHistoryItems = new HashMap<String, SportHistoryItem>();

	public HashMap<String, SportHistoryItem> getAlHistoryItem(){
		return mapHistoryItems;
	}

	public void addHistoryItem(String date, SportHistoryItem item){
		mapHistoryItems.put(date, item);
	}
}
