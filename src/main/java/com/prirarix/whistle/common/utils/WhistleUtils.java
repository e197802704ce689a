/*
 * App-wide helpers sharing one Gson instance: tip dialogs, connectivity checks, file URIs and
 * storage paths, the notice share link, ShareSDK sharing, the version name and the clipboard.
 * Storage paths derive from getAppRootDir, so getLocalFilePath maps each URL to a fixed file under
 * its cache folder. HttpDispatcher and PrefsUtils both use gson for their JSON.
 */
package com.prirarix.whistle.common.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.HttpDispatcher;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public final class WhistleUtils {
    /**
     * Used from request pool threads as well as the main thread; a Gson instance can be shared
     * across threads.
     */
    public static Gson gson = new Gson();

    /** An AlertDialog whose ok button hands its view to the listener. */
    public static void showTipDialog(Context context, int title, int message, int ok, boolean cancelable,
                                     final ContinuousClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getButton(which) with the positive button id returns the ok Button, so
                        // the listener receives that view rather than the dialog.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network. A null result and a network that is only
        // connecting both count as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean available = isNetworkAvailable(context);
        if (!available && showToast) {
            // The toast appears only when showToast is true, so quiet checks pass false.
            WhistleToast.showResText(context, R.string.network_unavailable);
        }
        return available;
    }

    /** Without network the loading view shows its error state (with reload). */
    public static boolean checkNetworkWithLoadingView(Context context, WhistleLoadingView loadingView) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            // The view is left untouched when the network is available.
            loadingView.setState(WhistleLoadingView.STATE_ERROR);
        }
        return available;
    }

    /** From N a content URI of the app's FileProvider (see res/xml/file_paths.xml). */
    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.prirarix.whistle.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static String getAppRootDir() {
        WhistleApplication app = WhistleApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // dir is used instead then, so the root may differ between runs.
        File base = app.getExternalFilesDir(null);
        return new File(base != null ? base : app.getFilesDir(), "whistle").getAbsolutePath();
    }

    /** Where a downloaded copy of the url is kept: cache/<hash of the url>[.extension]. */
    public static String getLocalFilePath(String url) {
        String extension = FileUtils.getFileExtension(url);
        // Integer.toHexString prints a negative hash as unsigned, so names have 1 to 8 hex digits
        // and no sign. A URL ending "/a.pdf" becomes "<hex>.pdf", and URLs with equal hashCode map
        // to the same file.
        String name = Integer.toHexString(url.hashCode()) + (extension.isEmpty() ? "" : "." + extension);
        return getAppRootDir() + File.separator + "cache" + File.separator + name;
    }

    /** The notice's share link on the server (setting "whistle.server.url"). */
    public static String getNoticeShareUrl(String msgId) {
        // Uri.encode escapes msgId, so characters such as '&' stay inside the msg_id value.
        return HttpDispatcher.getServerUrl() + "?m=notice&a=share&msg_id=" + Uri.encode(msgId);
    }

    /** Shares title, text, image and link (url, else the share link msgId) to the named platform. */
    public static void share(Context context, String title, String msgId, String text, String imagePath,
                             String url, PlatformActionListener listener, String platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImagePath(imagePath);
        // When url is null or empty, setUrl receives the raw msgId string.
        params.setUrl(TextUtils.isEmpty(url) ? msgId : url);
        Platform target = ShareSDK.getPlatform(platform);
        // The listener is set before share, so it receives this share's result callbacks.
        target.setPlatformActionListener(listener);
        target.share(params);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package lookup fails.
            return "";
        }
    }

    public static void openUserInfo(Context context, UserBean user) {
        // R.string.user_info is formatted with uid then name as its two arguments; the ok button,
        // having no listener, only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(user.getName())
                .setMessage(context.getString(R.string.user_info, user.getUid(), user.getName()))
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label is allowed for plain text; the new clip replaces whatever the clipboard
        // held.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
