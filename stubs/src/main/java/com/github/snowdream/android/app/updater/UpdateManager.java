// Stand-in for the updater library's UpdateManager (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the update file at the options' checkUrl off the main thread and tells, on the main
 * thread, whether it offers a newer version of the installed app. Without a listener it shows a
 * dialog offering the new version (OK opens its apkUrl) or a short "no update" message.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private Handler handler;

	public UpdateManager(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void check(Context context, UpdateOptions options) {
		check(context, options, null);
	}

	public void check(final Context context, final UpdateOptions options, final AbstractUpdateListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateInfo info = fetchNewer(options);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							showDefault(context, info);
							return;
						}
						if (info != null) {
							listener.onShowUpdateUI(info);
						} else {
							listener.onShowNoUpdateUI();
						}
						listener.onFinish();
					}
				});
			}
		}).start();
	}

	/**
	 * The update file's info when it is for this app (if the options ask) and newer than the
	 * installed version; null otherwise or when the fetch fails.
	 */
	private UpdateInfo fetchNewer(UpdateOptions options) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(options.getCheckUrl()).openConnection();
			InputStream in = conn.getInputStream();
			UpdateInfo info = UpdateInfo.parse(in);
			in.close();
			Context app = options.getContext();
			if (options.shouldCheckPackageName() && !app.getPackageName().equals(info.getPackageName())) {
				return null;
			}
			int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			return info.getVersionCode() > installed ? info : null;
		} catch (Exception e) {
			Log.w(TAG, "update check failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showDefault(final Context context, final UpdateInfo info) {
		if (info == null) {
			Toast.makeText(context, "No update", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("New version " + info.getVersionName())
				.setMessage(info.getUpdateTips())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkUrl())));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
