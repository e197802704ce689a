/*
 * Builds and immediately shows the update prompt for an UpdateInfo, filling in the version and
 * notes and exposing the update button for the caller to wire. A forced update hides the later and
 * ignore choices and blocks cancelling. Otherwise "later" just dismisses, and "ignore" records the
 * version before dismissing.
 */
package com.prirarix.whistle.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.prefs.PrefsUtils;

public class UpdateDialog {
    public final Dialog dialog;
    public final View updateButton;

    public UpdateDialog(Activity activity, final UpdateInfo info) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.update_dialog);
        ((TextView) dialog.findViewById(R.id.tv_update_version)).setText(
                activity.getString(R.string.update_new_version, info.getVersion()));
        ((TextView) dialog.findViewById(R.id.tv_update_notes)).setText(info.getDescription());
        updateButton = dialog.findViewById(R.id.btn_update);
        View laterButton = dialog.findViewById(R.id.btn_update_later);
        View ignoreButton = dialog.findViewById(R.id.btn_update_ignore);
        if (info.forceUpdate()) {
            dialog.setCancelable(false);
            laterButton.setVisibility(View.GONE);
            ignoreButton.setVisibility(View.GONE);
        } else {
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records this version under the "ignore_this_version" preference before
                    // closing.
                    PrefsUtils.put("ignore_this_version", info.getVersion());
                    dialog.dismiss();
                }
            });
        }
        // Shown from the constructor, so any listener the caller puts on updateButton is attached
        // while the dialog is already visible.
        dialog.show();
    }
}
