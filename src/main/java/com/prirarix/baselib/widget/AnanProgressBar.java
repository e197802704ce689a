package com.prirarix.baselib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.common.utils.DisplayUtils;

/** A list footer: a small progress wheel and a tip text. */
public class AnanProgressBar extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView tipView;

    public AnanProgressBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(12, context);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        tipView = new TextView(context);
        tipView.setPadding(padding, 0, 0, 0);
        addView(progressBar);
        addView(tipView);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTipText(int resId) {
        tipView.setText(resId);
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }
}
