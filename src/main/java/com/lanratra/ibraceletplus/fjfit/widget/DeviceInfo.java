package com.lanratra.ibraceletplus.fjfit.widget;

import android.content.Context;

public class DeviceInfo {

	/**
	 * Converts dip to pixels by the display density, rounded to the nearest pixel.
	 */
	public static int DipToPixels(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
