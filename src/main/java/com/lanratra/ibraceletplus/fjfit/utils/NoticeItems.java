/*
 * Wraps a HashMap from Integer index to NoticeItem; addHistoryItem replaces any item already at
 * that index, and getAllNoticeItems returns the live map itself.
 */
package com.lanratra.ibraceletplus.fjfit.utils;

import java.util.HashMap;

public class NoticeItems {
	private HashMap<Integer, NoticeItem> mapNoticeItems;

	public NoticeItems(){
		mapNoticeItems = new HashMap<Integer, NoticeItem>();
	}
	
	public HashMap<Integer, NoticeItem> getAllNoticeItems(){
		return this.mapNoticeItems;
	}
	
	public void addHistoryItem(Integer index, NoticeItem item){
		mapNoticeItems.put(index, item);
	}

}
