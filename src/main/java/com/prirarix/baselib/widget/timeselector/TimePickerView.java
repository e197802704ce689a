package com.prirarix.baselib.widget.timeselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Day, hour and minute pickers; the listener hears each change and confirm(). */
public class TimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnTimeSelectListener {
        void onTimeSelect(String time);
    }

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final Calendar today = Calendar.getInstance();
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayPicker = addPicker(365);
        hourPicker = addPicker(23);
        minutePicker = addPicker(59);
        refresh();
    }

    private NumberPicker addPicker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        today.setTimeInMillis(System.currentTimeMillis());
        Calendar day = (Calendar) today.clone();
        String[] days = new String[366];
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        for (int i = 0; i < 366; i++) {
            days[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(0);
        hourPicker.setValue(today.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(today.get(Calendar.MINUTE));
    }

    public void confirm() {
        if (listener != null) {
            Calendar time = (Calendar) today.clone();
            time.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
            time.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            time.set(Calendar.MINUTE, minutePicker.getValue());
            listener.onTimeSelect(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time.getTime()));
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        confirm();
    }
}
