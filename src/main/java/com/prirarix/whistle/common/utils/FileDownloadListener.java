package com.prirarix.whistle.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/** The WebView's download listener: DownloadManager fetches the file into the app's download folder. */
public class FileDownloadListener implements DownloadListener {
    private final Context context;
    private final DownloadHelper.DownloadIdListener idListener;

    public FileDownloadListener(Context context, DownloadHelper.DownloadIdListener idListener) {
        this.context = context;
        this.idListener = idListener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A generic type says nothing of the file: then the name the server gives keeps its extension.
        String type = "application/octet-stream".equals(mimetype) ? null : mimetype;
        String fileName = URLUtil.guessFileName(url, contentDisposition, type);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        idListener.onDownloadId(downloadManager.enqueue(request));
    }
}
