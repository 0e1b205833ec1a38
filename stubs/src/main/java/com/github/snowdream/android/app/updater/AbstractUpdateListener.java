// Stand-in for the updater library's AbstractUpdateListener (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

import android.util.Log;

/**
 * What UpdateManager.check reports, on the main thread: onStart, then onShowUpdateUI or
 * onShowNoUpdateUI, then onFinish.
 */
public abstract class AbstractUpdateListener {

	private static final String TAG = "UpdateListener";

	public void onStart() {
		Log.d(TAG, "update check started");
	}

	public void onFinish() {
		Log.d(TAG, "update check finished");
	}

	public abstract void onShowUpdateUI(UpdateInfo info);

	public abstract void onShowNoUpdateUI();
}
