package com.prirarix.whistle.common.widget;

import android.view.View;

public class SharePopupWindow$1 implements View.OnClickListener {
    private SharePopupWindow popup;

    public SharePopupWindow$1(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // This matches the rl_dismiss branch: the buttons are hidden only while the popup is
        // showing.
        if (popup.isShowing()) {
            popup.hideButtons(popup.buttonContainer);
        }
    }
}
