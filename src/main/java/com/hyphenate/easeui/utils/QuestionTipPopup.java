/*
 * Shows a full-width popup of clickable text rows above an anchor view, each row's text
 * highlighted against a given string. The constructor builds the window and its content layout
 * once. setList rebuilds the rows, show sizes and places the window, and a tap on the empty panel
 * closes it. A row tap sends its map key and value to the listener passed to setList.
 */
package com.hyphenate.easeui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MeasuredTextView;
import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.DisplayUtils;

import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class QuestionTipPopup {
    private LinearLayout         itemContainer;
    private PopupWindow          popupWindow;

    public QuestionTipPopup() {
        initPopup();
    }

    private void initPopup() {
        // The WRAP_CONTENT height is only a starting value, because show replaces it on every
        // call.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the window is neither focusable nor outside-touchable, the empty panel's click
        // handler is its own way of closing.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        ViewGroup layout = (ViewGroup) LayoutInflater.from(WhistleApplication.getInstance()).inflate(R.layout.container_robot_question_popup,
                null);
        layout.findViewById(R.id.empty_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        itemContainer = layout.findViewById(R.id.item_container);
        popupWindow.setContentView(layout);
    }

    public void show(Context context, View showUnder) {
        // Fill the space from below the status bar down to the top of the anchor view
        int[] location = new int[2];
        showUnder.getLocationOnScreen(location);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        // For example, if the anchor's top is at 1500 px and the status bar is 60 px, the height
        // is 1440 px.
        popupWindow.setHeight(location[1] - statusBarHeight);

        popupWindow.showAtLocation(showUnder, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setList(Map<String, String> list, String highLightText, final onItemClickListener onItemClickListener) {
        // Old rows are cleared, so each call replaces the list and does not append to it.
        itemContainer.removeAllViews();
        for (Map.Entry<String, String> entry : list.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            final String text = entry.getValue();
            final String id = entry.getKey();
            View child = createItemView(text, highLightText);
            child.setOnClickListener(new ContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    onItemClickListener.onItemClick(id, text);
                }
            });
            // Only the first entry is added to an empty container, so only that row hides its
            // divider.
            if (itemContainer.getChildCount() <= 0) {
                child.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            // Each row is inserted at index 0, so rows appear in reverse iteration order. For
            // entries A, B, C the display is C, B, A, and A is the bottom row with no divider.
            itemContainer.addView(child, 0);
        }
    }

    private View createItemView(String text, String highLightText) {
        View child = LayoutInflater.from(WhistleApplication.getInstance()).inflate(R.layout.item_robot_question_popup, null);
        ((MeasuredTextView) child.findViewById(R.id.item_name)).setText(DisplayUtils.highlightText(WhistleApplication.getInstance(), text, highLightText));
        return child;
    }

    /**
     * The id is the map key and the text is the unhighlighted map value.
     */
    public interface onItemClickListener {
        void onItemClick(String id, String text);
    }
}
