package com.prirarix.whistle.common.widget;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.zcw.togglebutton.ToggleButton;

public final class NoticePublishOptions {

    /**
     * The three flags mirror the switches and are always sent together to updatePublishOptions.
     */
    public NoticePublishActivity activity;

    boolean timeSwitchOn = false;
    boolean repeatOn = false;
    boolean nearbyOn = false;

    private PopupWindow popupWindow;
    private Dialog dialog;
    private View anchor;

    // Built once, so the switches keep their state.
    public void show(NoticePublishActivity activity) {
        if (popupWindow == null) {
            this.activity = activity;
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_notice_publish_options, null);
            TimePickerView picker = view.findViewById(R.id.time_picker);
            View divider = view.findViewById(R.id.time_divider);
            ToggleButton timeToggle = view.findViewById(R.id.toggle_time);

            // The dialog dims the screen; its empty view puts the popup in a window above it.
            anchor = new View(activity);
            dialog = new Dialog(activity);
            dialog.setContentView(anchor);

            popupWindow = new PopupWindow(view, DisplayUtils.dpToPx(300, activity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new NoticePublishOptions$1(this, dialog));
            picker.setOnTimeSelectListener(new NoticePublishOptions$3(this, (TextView) view.findViewById(R.id.time_text)));
            view.findViewById(R.id.time_text).setOnClickListener(new NoticePublishOptions$4(this, picker, divider));
            timeToggle.setOnToggleChanged(new NoticePublishOptions$5(this,
                    (LinearLayout) view.findViewById(R.id.time_content), divider, picker));
            ((ToggleButton) view.findViewById(R.id.toggle_repeat)).setOnToggleChanged(new NoticePublishOptions$6(this, timeToggle));
            ((ToggleButton) view.findViewById(R.id.toggle_nearby)).setOnToggleChanged(new NoticePublishOptions$7(this));
            view.findViewById(R.id.btn_close).setOnClickListener(new NoticePublishOptions$8(this, popupWindow, dialog));
        }
        dialog.show();
        anchor.post(new NoticePublishOptions$9(this, popupWindow, anchor));
    }

}
