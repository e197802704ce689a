package com.prirarix.whistle.common.widget;

import android.view.View;

/** The update button's listener: hands each click to the given listener. */
public class UpdateDialogClickListener implements View.OnClickListener {
    final UpdateDialog updateDialog;
    final View.OnClickListener listener;

    public UpdateDialogClickListener(UpdateDialog updateDialog, View.OnClickListener listener) {
        this.updateDialog = updateDialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
