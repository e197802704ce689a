package com.prirarix.whistle.common.widget;

import android.app.Dialog;
import android.widget.PopupWindow;

public class NoticePublishOptions$1 implements PopupWindow.OnDismissListener {
    private NoticePublishOptions options;
    private Dialog dialog;

    public NoticePublishOptions$1(NoticePublishOptions options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }

    /**
     * When the popup closes, the dialog shown with it is also closed if it is still showing.
     */
    @Override
    public void onDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
