/*
 * Keeps BleDeviceItem entries keyed by integer id. Adding a repeated key replaces its entry, and
 * getAllItems returns the live map.
 */
package com.lanratra.ibraceletplus.fjfit.utils;

import java.util.HashMap;

public class BleDeviceItems {
	
	private HashMap<Integer, BleDeviceItem> mapItems = new HashMap<Integer, BleDeviceItem>();
	
	public HashMap<Integer, BleDeviceItem> getAllItems(){
		return mapItems;
	}
	
	public void addItem(Integer idKey, BleDeviceItem item){
		mapItems.put(idKey, item);
	}
}
