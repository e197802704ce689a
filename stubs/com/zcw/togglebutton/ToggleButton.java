// Stand-in of the switch library's ToggleButton: a small working switch view.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View implements View.OnClickListener {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return on;
    }

    // Turns the switch off, telling the listener
    public void toggleOff() {
        if (on) {
            set(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            set(!on);
        }
    }

    private void set(boolean value) {
        on = value;
        // In this stub the switch jumps straight to its new state, unlike the library, which
        // animates the knob.
        invalidate();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        // The colours are fixed here, unlike the library, which takes its on and off colours from
        // XML attributes.
        paint.setColor(!isEnabled() ? Color.LTGRAY : on ? 0xFF4CD964 : 0xFF9E9E9E);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r - 3, paint);
    }
}
