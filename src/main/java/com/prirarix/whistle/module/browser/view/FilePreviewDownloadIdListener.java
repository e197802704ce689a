/*
 * Receives the download ID that FileDownloadListener reports and stores it on the activity,
 * marking it unfinished in downloadFinished so the activity's observer starts tracking that
 * download.
 */
package com.prirarix.whistle.module.browser.view;

import com.prirarix.whistle.common.utils.DownloadHelper;

final class FilePreviewDownloadIdListener implements DownloadHelper.DownloadIdListener {
	final FilePreviewActivity activity;

	FilePreviewDownloadIdListener(FilePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadId(long downloadId) {
		activity.downloadId = downloadId;
		activity.downloadFinished.put(downloadId, false);
	}
}
