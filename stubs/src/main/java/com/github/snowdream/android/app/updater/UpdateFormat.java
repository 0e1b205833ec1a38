// Stand-in for the updater library's UpdateFormat (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

/**
 * Format of the update file; the stand-in reads XML only.
 */
public enum UpdateFormat {
	XML
}
