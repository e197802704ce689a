/*
 * Downloads a URL to a file on a new thread. It reports onStart, percentage progress, and finish
 * or failure to a DownloadListener through the application handler, so listener calls arrive in
 * the order they were posted. DownloadIdListener is what FileDownloadListener hands its
 * DownloadManager id to; download itself uses only DownloadListener.
 */
package com.prirarix.whistle.common.utils;

import android.os.Handler;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadHelper {

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinished(String path);

        void onFailed(String reason);
    }

    public interface DownloadIdListener {
        void onDownloadId(long downloadId);
    }

    public interface DownloadProgressListener {
        void onDownloading(int progress, String path, long fileSize, long fileSizeDownloaded);

        void onDownloadFinished(String path);

        void onDownloadFailed(String reason);
    }

    /** overwrite: fetch even when savePath exists; otherwise an existing file is reported as finished. */
    public static void download(final String url, final String savePath, final DownloadListener listener,
                                final boolean overwrite) {
        final Handler handler = WhistleApplication.getInstance().getHandler();
        // Posted before the thread starts, so onStart is queued ahead of any progress or result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    // When the file exists and overwrite is false, nothing is fetched and
                    // onFinished reports the existing path at once.
                    if (overwrite || !new File(savePath).exists()) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // -1 when the server sends no length; then progress stays 0 and no
                        // onProgress is ever posted.
                        long total = conn.getContentLength();
                        long done = 0;
                        // The last percentage reported. It starts at 0, so 0% is never posted.
                        int last = 0;
                        byte[] buffer = new byte[8192];
                        // try-with-resources closes both streams even when a read or write throws.
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                done += n;
                                // Whole percent: 409600 of 1048576 bytes gives 40960000 / 1048576
                                // = 39. The multiply is done in long, so it does not overflow.
                                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                                // Posting only when the percentage changes avoids one handler
                                // message per 8 KB chunk.
                                if (progress == last) {
                                    continue;
                                }
                                last = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // progress is a fresh final copy on each pass, so each
                                        // posted Runnable reports its own value.
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Reached after a complete copy, or when the existing file was kept.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(savePath);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, such as a bad URL or a failed write, reaches the listener as
                    // its toString text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e.toString());
                        }
                    });
                }
            }
        }.start();
    }
}
