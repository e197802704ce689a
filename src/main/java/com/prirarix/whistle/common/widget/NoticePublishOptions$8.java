package com.prirarix.whistle.common.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

public class NoticePublishOptions$8 implements View.OnClickListener {
    private NoticePublishOptions options;
    private PopupWindow popupWindow;
    private Dialog dialog;

    public NoticePublishOptions$8(NoticePublishOptions options, PopupWindow popupWindow, Dialog dialog) {
        this.options = options;
        this.popupWindow = popupWindow;
        this.dialog = dialog;
    }

    /**
     * This closes both the popup and the dialog, each only if it is showing. A click after either
     * is already closed skips that dismiss.
     */
    @Override
    public void onClick(View dialogView) {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
