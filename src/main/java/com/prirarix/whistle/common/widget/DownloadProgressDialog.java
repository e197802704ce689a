/*
 * Inflates a download-progress layout for a dialog and exposes its progress bar and text, so the
 * caller can update them while the download runs.
 */
package com.prirarix.whistle.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

/** The caller shows dialog and then sets contentView on it. */
public class DownloadProgressDialog {
    public final Dialog dialog;
    public final View contentView;
    public final ProgressBar progressBar;
    public final TextView progressText;

    public DownloadProgressDialog(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        // Inflated without a parent, so the root's XML layout params are not applied at this
        // point.
        contentView = activity.getLayoutInflater().inflate(R.layout.update_progress_dialog, null);
        progressBar = contentView.findViewById(R.id.pb_update_download);
        progressText = contentView.findViewById(R.id.tv_update_download);
    }
}
