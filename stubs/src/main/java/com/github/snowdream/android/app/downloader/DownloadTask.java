// Stand-in for the updater library's DownloadTask (com.github.snowdream.android.app.downloader),
// which no registry serves. The app only names the type, in its update listener's
// onShowUpdateProgressUI; this stand-in downloads nothing (an update is offered by opening its
// apkUrl), so the type has no members.
package com.github.snowdream.android.app.downloader;

public class DownloadTask {
}
