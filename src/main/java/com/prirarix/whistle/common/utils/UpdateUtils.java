/*
 * Runs the in-app update flow. checkUpdate asks the server for update info, and
 * handleUpdateResponse drops failed responses, ignored versions and versions that need no update.
 * showUpdateDialog then either installs a matching apk already on disk or starts downloadUpdate.
 * The download is driven by UpdateDownloadListener, which calls back into the progress
 * notification, installApk and showUpdateDialog here. The public static flags are state shared
 * with that listener. Each path that ends without an update calls onUpdateSkipped so MainActivity
 * can continue.
 */
package com.prirarix.whistle.common.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpClient;
import com.prirarix.whistle.common.http.HttpResponse;
import com.prirarix.whistle.common.prefs.PrefsUtils;
import com.prirarix.whistle.common.widget.DownloadProgressDialog;
import com.prirarix.whistle.common.widget.UpdateDialog;
import com.prirarix.whistle.common.widget.UpdateDialogClickListener;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import java.io.File;

public final class UpdateUtils {
    /**
     * Set from the latest update response; the update dialog's dismiss listener reads it to decide
     * whether to report a skip.
     */
    public static boolean isForceUpdate = false;
    public static boolean isDownloading = false;
    public static boolean isUpdateChecking = false;

    public static String downloadedFilePath = "";

    static void cancelDownloadNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same notification id that showProgressNotification posts under, so this removes the
        // progress notification.
        nm.cancel(123123);
    }

    static void showProgressNotification(Context context, int progress) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            LogUtils.info("UpdateUtils", "  nm is null");
            return;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
        // The progress bar is determinate with a maximum of 100, so progress is a percentage.
        remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8新特性，需要创建通知管道
            NotificationChannel channel = new NotificationChannel(WhistleApplication.getInstance().getPackageName() + "apk download", "whistle_chanel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(false);
            // Vibration, lights and sound are turned off so the frequent progress reposts stay
            // silent.
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channel.getId());
            builder.setCustomContentView(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));
            nm.notify(123123, builder.build());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));
            nm.notify(123123, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContent(remoteViews)
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notification_notice_head)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));
            nm.notify(123123, builder.build());
        }
    }

    private static void downloadUpdate(final Activity activity, final UpdateInfo info,
                                       final boolean showDialog) {
        // With no network, a forced update shows its dialog again so the user can try once more;
        // an optional update simply stops.
        if (!WhistleUtils.checkNetwork(activity, true)) {
            if (info.forceUpdate()) {
                showUpdateDialog(activity, info, showDialog);
            }
            return;
        }
        DownloadProgressDialog progressDialog = new DownloadProgressDialog(activity, !info.forceUpdate());
        final String saveFilePath = getApkSavePath(info);
        UpdateDownloadListener listener = new UpdateDownloadListener(info, progressDialog, activity, showDialog);
        DownloadHelper.download(info.getUrl(), saveFilePath, listener, true);

    }

    public static void checkUpdate(Activity activity) {
        checkUpdate(activity, null);
    }

    /**
     * A null callback is replaced by one that passes the result to handleUpdateResponse; a
     * caller-supplied callback must handle the response itself.
     */
    public static void checkUpdate(final Activity activity, HttpCallback httpCallback) {
        if (WhistleUtils.isNetworkAvailable(activity)) {
            isUpdateChecking = true;
        }
        if (httpCallback == null) {
            httpCallback = new HttpCallback() {
                @Override
                public void post(HttpResponse httpResponse) {
                    DataObject<UpdateInfo> response = (DataObject<UpdateInfo>) httpResponse.result;
                    handleUpdateResponse(activity, response);
                }
            };
        }
        HttpClient.getInstance().requestUpdateInfo(httpCallback);
    }

    public static void handleUpdateResponse(Activity activity, DataObject<UpdateInfo> response) {
        // Checks in this order: failed or missing response, missing data, ignored version,
        // needUpdate; each early exit reports a skip.
        if (response == null || !response.isOk()) {
            if (response != null)
                LogUtils.info("update", "get update info failed : error code is " + response.getStatus());
            onUpdateSkipped(activity);
            return;
        }
        UpdateInfo updateInfo = response.getData();
        if (updateInfo == null) {
            LogUtils.info("update", "get update info failed : updateInfo is null");
            onUpdateSkipped(activity);
            return;
        }
        // Set before the ignored-version check, so the dismiss listener always sees the latest
        // server answer.
        isForceUpdate = updateInfo.forceUpdate();
        String ignoredVersion = PrefsUtils.getString("ignore_this_version", "");
        // A version that the user chose to ignore and that equals the server's version is skipped
        // without a dialog.
        if (ignoredVersion.equals(updateInfo.getVersion())) {
            onUpdateSkipped(activity);
            return;
        }
        if (updateInfo.needUpdate()) {
            showUpdateDialog(activity, updateInfo, true);
        } else {
            onUpdateSkipped(activity);
        }
    }

    public static void showUpdateDialog(final Activity activity, final UpdateInfo info,
                                        final boolean showDialog) {
        final UpdateDialog updateDialog = new UpdateDialog(activity, info);
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saveFilePath = getApkSavePath(info);
                File file = new File(saveFilePath);
                String md5 = FileUtils.getFileMd5(file);
                //如果文件已存在，直接安装
                if (file.exists() && md5 != null && md5.equalsIgnoreCase(info.getMd5())) {
                    installApk(activity, saveFilePath);
                } else {
                    updateDialog.dialog.dismiss();
                    downloadUpdate(activity, info, showDialog);
                }
            }
        };
        updateDialog.updateButton.setOnClickListener(new UpdateDialogClickListener(updateDialog, dialogListener));
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing a forced-update dialog does not report a skip, so MainActivity is not
                // told to go on.
                if (!isForceUpdate) {
                    onUpdateSkipped(activity);
                }
            }
        };
        updateDialog.dialog.setOnDismissListener(dismissListener);
    }

    private static void onUpdateSkipped(Activity activity) {
        // Only MainActivity is told the check is done; other activities get no callback.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onUpdateChecked();
        }
    }


    /**
     * From Android N on, the file URI needs a read-permission grant. From O on, if the app may not
     * install packages, the unknown-sources settings screen opens with request code 1235 and the
     * method returns without installing, so the caller must call again once permission is granted.
     * Otherwise the package installer starts with request code 1234.
     */
    public static void installApk(final Activity activity, String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Uri data = WhistleUtils.getFileUri(activity, savePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (!WhistleApplication.getInstance().
                    getPackageManager().canRequestPackageInstalls())) {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                activity.startActivityForResult(settingsIntent, 1235);
                return;
            }
        } else {
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        }
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * Starts the installer the same way but skips the install-permission check, so on O and later
     * it relies on that permission already being granted.
     */
    public static void installApkLegacy(final Activity activity, String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Uri data = WhistleUtils.getFileUri(activity, savePath);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * Creates the download directory if it is missing. The name holds the trimmed version, so
     * version " 2.1 " gives whistle_kids_2.1.apk and a null version gives whistle_kids_.apk. The
     * download and the cached-file check in showUpdateDialog use the same path, so an earlier
     * download is found.
     */
    private static String getApkSavePath(UpdateInfo updateInfo) {
        final String saveDirPath = WhistleUtils.getAppRootDir() + File.separator + "download";
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return updateInfo.getVersion() != null ?
                (saveDirPath + File.separator + "whistle_kids_" + updateInfo.getVersion().trim() + ".apk") : (saveDirPath + File.separator + "whistle_kids_" + ".apk");
    }

}
