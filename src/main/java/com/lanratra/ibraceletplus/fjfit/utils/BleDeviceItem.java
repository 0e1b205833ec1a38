package com.lanratra.ibraceletplus.fjfit.utils;

/**
 * The bound band; its address is null when no band is bound.
 */
public class BleDeviceItem {
	private String mAddress;

	public BleDeviceItem(String address){
		mAddress = address;
	}

	public String getBleDeviceAddress(){
		return mAddress;
	}
}
