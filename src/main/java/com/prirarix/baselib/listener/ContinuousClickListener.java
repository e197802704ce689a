package com.prirarix.baselib.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within the interval (500 ms by default) after the
 * last click it passed on.
 */
public abstract class ContinuousClickListener implements View.OnClickListener {
    private final int interval;
    private long lastClick;
    private boolean clicked;

    public ContinuousClickListener() {
        this(500);
    }

    public ContinuousClickListener(int intervalMs) {
        interval = intervalMs;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (clicked && now - lastClick < interval) {
            return;
        }
        clicked = true;
        lastClick = now;
        onContinuousClick(v);
    }

    public abstract void onContinuousClick(View v);
}
