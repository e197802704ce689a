package com.prirarix.whistle.common.utils;

import android.app.Activity;

import com.prirarix.baselib.widget.WhistleToast;

import java.io.File;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.widget.DownloadProgressDialog;

/**
 * Follows the download of an update package and shows its progress in a blocking dialog for forced
 * updates or in a notification otherwise. It keeps UpdateUtils.isDownloading and
 * downloadedFilePath in step with the download. When the download ends, it checks the file's MD5
 * before installing. On any failure, including an MD5 mismatch, it closes the dialog and reopens
 * the update dialog so the user can retry. UpdateUtils.downloadUpdate creates one for each
 * download.
 */
final class UpdateDownloadListener implements DownloadHelper.DownloadListener {
    final Activity activity;
    final UpdateInfo info;
    final boolean showDialog;
    /**
     * The last progress value drawn; repeated values are skipped to avoid redrawing the dialog or
     * reposting the notification.
     */
    int lastProgress;
    final DownloadProgressDialog progressDialog;

    UpdateDownloadListener(UpdateInfo info, DownloadProgressDialog progressDialog, Activity activity, boolean showDialog) {
        super();
        this.info = info;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.showDialog = showDialog;
        this.lastProgress = 0;
    }

    @Override
    public void onStart() {
        LogUtils.info("update", "download start");
        // The stored path is cleared at start, so a stale path never points to a half-written
        // file.
        UpdateUtils.downloadedFilePath = "";
        UpdateUtils.isDownloading = true;
        lastProgress = 0;
        if (info.forceUpdate()) {
            progressDialog.dialog.show();
            progressDialog.dialog.setContentView(progressDialog.contentView);
        } else {
            UpdateUtils.showProgressNotification(activity, 0);
        }
    }

    @Override
    public void onProgress(int progress) {
        UpdateUtils.isDownloading = true;
        // Only changes are drawn; the values 37, 37, 38 draw twice. A first onProgress(0) is
        // skipped because onStart already showed 0.
        if (lastProgress == progress) {
            //进度有更新才刷新
            return;
        }
        if (info.forceUpdate()) {
            progressDialog.progressBar.setProgress(progress);
            progressDialog.progressText.setText(progress + "%");
        } else {
            UpdateUtils.showProgressNotification(activity, progress);
        }
        lastProgress = progress;
    }

    @Override
    public void onFinished(String filePath) {
        LogUtils.info("update", "download finished");
        UpdateUtils.isDownloading = false;
        File file = new File(filePath);
        String md5 = FileUtils.getFileMd5(file);
        // The hash is compared case-insensitively with the expected one; a null hash counts as a
        // mismatch, and the file is deleted before the failure path runs.
        if (md5 == null || !md5.equalsIgnoreCase(info.getMd5())) {
            file.delete();
            onFailed(" md5 mismatch");
            return;
        }
        // The path is stored only after the hash check has passed.
        UpdateUtils.downloadedFilePath = filePath;
        if (activity != null) {
            UpdateUtils.installApk(activity, filePath);
            // Only optional updates posted a progress notification, so only they cancel it.
            if (!info.forceUpdate()) {
                UpdateUtils.cancelDownloadNotification(activity);
            }
        }
    }

    @Override
    public void onFailed(String info) {
        LogUtils.info("update", "download failed" + info);
        UpdateUtils.isDownloading = false;
        WhistleToast.showText("安装包下载失败，请稍后重试");
        // The dialog and update-dialog work only run while the activity is not finishing; the
        // update dialog is shown again so the user can retry.
        if (!activity.isFinishing()) {
            progressDialog.dialog.dismiss();
            UpdateUtils.showUpdateDialog(activity, this.info, this.showDialog);
            if (!this.info.forceUpdate()) {
                UpdateUtils.cancelDownloadNotification(activity);
            }
        }
        lastProgress = 0;
    }
}
