package com.prirarix.whistle.common.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class NoticePublishOptions$9 implements Runnable {
    private NoticePublishOptions options;
    private PopupWindow popupWindow;
    private View anchor;

    public NoticePublishOptions$9(NoticePublishOptions options, PopupWindow popupWindow, View anchor) {
        this.options = options;
        this.popupWindow = popupWindow;
        this.anchor = anchor;
    }

    /**
     * Shows the popup centred in the anchor's window. The anchor only supplies the window, so its
     * own position does not matter.
     */
    @Override
    public void run() {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
