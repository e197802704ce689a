package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * The title bar: setLeftView(View) at the start, the title in the centre (setTitle),
 * setRightView(View) at the end.
 */
public class IphoneTitleBar extends RelativeLayout {
    private final TextView titleView;

    public IphoneTitleBar(Context context) {
        this(context, null);
    }

    public IphoneTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.white);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.text_dark));
        titleView.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftView(View view) {
        addSide(view, ALIGN_PARENT_LEFT);
    }

    public void setRightView(View view) {
        addSide(view, ALIGN_PARENT_RIGHT);
    }

    private void addSide(View view, int rule) {
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(rule);
            addView(view, params);
        }
    }

    /** A TextView showing the icon's character at size sp in the colour (state list) colorRes. */
    public static TextView createIconView(Context context, WhistleIconFont.Icon icon, int size, int colorRes) {
        TextView view = new TextView(context);
        view.setText(icon.character);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(context.getResources().getColorStateList(colorRes));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
