package com.prirarix.whistle.common.widget;

import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.TimePickerView;

public class NoticePublishOptions$3 implements TimePickerView.OnTimeSelectListener {
    private NoticePublishOptions options;
    private TextView timeView;

    public NoticePublishOptions$3(NoticePublishOptions options, TextView timeView) {
        this.options = options;
        this.timeView = timeView;
    }

    /**
     * The picked time string is both displayed and stored unchanged as the activity's publishTime.
     */
    @Override
    public void onTimeSelect(String time) {
        timeView.setText(time);
        options.activity.publishTime = time;
    }
}
