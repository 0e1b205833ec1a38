// Stand-in for the updater library's UpdatePeriod (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

/**
 * Time between checks. Every caller passes 0, and the stand-in checks on every call.
 */
public class UpdatePeriod {

	public UpdatePeriod(long period) {
	}
}
