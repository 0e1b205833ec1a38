// Stand-in for the updater library's UpdateInfo (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The update file's contents: packageName, versionCode, versionName, apkUrl and updateTips, each
 * read from the element of that name wherever it stands in the XML.
 */
public class UpdateInfo {

	private String packageName;
	private int versionCode;
	private String versionName;
	private String apkUrl;
	private String updateTips;

	static UpdateInfo parse(InputStream in) throws Exception {
		UpdateInfo info = new UpdateInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("packageName")) {
				info.packageName = parser.nextText().trim();
			} else if (name.equals("versionCode")) {
				info.versionCode = Integer.parseInt(parser.nextText().trim());
			} else if (name.equals("versionName")) {
				info.versionName = parser.nextText().trim();
			} else if (name.equals("apkUrl")) {
				info.apkUrl = parser.nextText().trim();
			} else if (name.equals("updateTips")) {
				info.updateTips = parser.nextText().trim();
			}
		}
		return info;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getUpdateTips() {
		return updateTips;
	}
}
