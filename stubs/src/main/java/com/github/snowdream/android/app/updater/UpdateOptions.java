// Stand-in for the updater library's UpdateOptions (com.github.snowdream.android.app.updater),
// which no registry serves.
package com.github.snowdream.android.app.updater;

import android.content.Context;

/**
 * What UpdateManager.check fetches and compares: the update file's address and whether its
 * packageName must be the package of the Builder's context. The Builder takes an update format
 * and period too, and ignores them.
 */
public class UpdateOptions {

	private Context context;
	private String checkUrl;
	private boolean checkPackageName;

	private UpdateOptions(Builder builder) {
		context = builder.context;
		checkUrl = builder.checkUrl;
		checkPackageName = builder.checkPackageName;
	}

	Context getContext() {
		return context;
	}

	String getCheckUrl() {
		return checkUrl;
	}

	boolean shouldCheckPackageName() {
		return checkPackageName;
	}

	public static class Builder {
		private Context context;
		private String checkUrl;
		private boolean checkPackageName;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder updateFormat(UpdateFormat updateFormat) {
			return this;
		}

		public Builder updatePeriod(UpdatePeriod updatePeriod) {
			return this;
		}

		public Builder checkPackageName(boolean checkPackageName) {
			this.checkPackageName = checkPackageName;
			return this;
		}

		public UpdateOptions build() {
			return new UpdateOptions(this);
		}
	}
}
