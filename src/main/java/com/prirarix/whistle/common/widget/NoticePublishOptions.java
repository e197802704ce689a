/*
 * Builds and shows the publish-options panel for a notice: a timed-publish switch with an
 * expandable time picker, a repeat switch and a nearby switch. The panel is a focusable
 * PopupWindow shown above a Dialog whose empty content view acts as its anchor. Dismissing the
 * popup also dismisses the dialog. Every listener holds this object and writes the chosen values
 * into the activity's publishTime, repeatFlag and nearbyFlag fields. Each switch change reports
 * all three switch states together through updatePublishOptions. Views, listeners and switch
 * states are created on the first show and reused on later calls.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.AnalyticsUtils;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.zcw.togglebutton.ToggleButton;

public final class NoticePublishOptions {

    /**
     * Set only on the first call to show; every listener reads the activity through this field.
     */
    public NoticePublishActivity activity;

    /**
     * The three switch states are kept here so that each listener can pass all of them to
     * updatePublishOptions, not just the one it changed.
     */
    boolean timeSwitchOn = false;
    boolean repeatOn = false;
    boolean nearbyOn = false;

    /**
     * Null until the first show; after that it marks that the views and listeners are built and
     * must not be created again.
     */
    private PopupWindow popupWindow;
    private Dialog dialog;
    private View anchor;

    // Built once, so the switches keep their state.
    public void show(NoticePublishActivity activity) {
        // Later calls skip this block, so they keep using the views, the switch states and the
        // activity captured on the first call.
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

            // The popup is 300 dp wide, as tall as its content, and focusable through the last
            // constructor argument.
            popupWindow = new PopupWindow(view, DisplayUtils.dpToPx(300, activity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new DismissListener(this, dialog));
            picker.setOnTimeSelectListener(new TimeSelectListener(this, view.findViewById(R.id.time_text)));
            view.findViewById(R.id.time_text).setOnClickListener(new TimeTextClickListener(this, picker, divider));
            timeToggle.setOnToggleChanged(new TimeToggleListener(this,
                    view.findViewById(R.id.time_content), divider, picker));
            ((ToggleButton) view.findViewById(R.id.toggle_repeat)).setOnToggleChanged(new RepeatToggleListener(this, timeToggle));
            ((ToggleButton) view.findViewById(R.id.toggle_nearby)).setOnToggleChanged(new NearbyToggleListener(this));
            view.findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this, popupWindow, dialog));
        }
        // The dialog must be showing before the popup, because the popup is placed against the
        // dialog's window through the anchor.
        dialog.show();
        // Posting to the anchor delays showAtLocation until the anchor's queued work runs after
        // the dialog is shown. By then the anchor is attached and its window can host the popup.
        anchor.post(new ShowPopupTask(this, popupWindow, anchor));
    }

    /**
     * Keeps the dim dialog from staying on screen when the popup closes by any route, such as back
     * or close.
     */
    private static final class DismissListener implements PopupWindow.OnDismissListener {
        private NoticePublishOptions options;
        private Dialog dialog;

        public DismissListener(NoticePublishOptions options, Dialog dialog) {
            this.options = options;
            this.dialog = dialog;
        }

        @Override
        public void onDismiss() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Copies each picked time string to both the visible label and the activity's publishTime, so
     * the two always match.
     */
    private static final class TimeSelectListener implements TimePickerView.OnTimeSelectListener {
        private NoticePublishOptions options;
        private TextView timeView;

        public TimeSelectListener(NoticePublishOptions options, TextView timeView) {
            this.options = options;
            this.timeView = timeView;
        }

        @Override
        public void onTimeSelect(String time) {
            timeView.setText(time);
            options.activity.publishTime = time;
        }
    }

    private static final class TimeTextClickListener implements View.OnClickListener {
        private NoticePublishOptions options;
        private TimePickerView timePicker;
        private View divider;

        public TimeTextClickListener(NoticePublishOptions options, TimePickerView timePicker, View divider) {
            this.options = options;
            this.timePicker = timePicker;
            this.divider = divider;
        }

        /**
         * This toggles the picker by animating its top margin over 300 ms. A negative margin means
         * collapsed, and the margin animates from it to 0, for example -450 to 0. Any other margin
         * animates from 0 to -150 dp. The divider's visibility changes at the start, before the
         * animation runs.
         */
        @Override
        public void onClick(View v) {
            final LinearLayout.LayoutParams tpv_lp = (LinearLayout.LayoutParams) timePicker.getLayoutParams();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new DecelerateInterpolator());

            // The collapsed distance: a picker margin of 0 or more slides up to -dis.
            final int dis = DisplayUtils.dpToPx(150, options.activity);
            final int flag_margin = tpv_lp.topMargin;
            // 选择器收起时展开，否则收起
            boolean opening = flag_margin < 0;
            divider.setVisibility(opening ? View.VISIBLE : View.GONE);

            if (opening) {
                // Refreshed before expanding so the picker shows current values while it slides
                // in.
                timePicker.refresh();
            }

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float fraction = (Float) animation.getAnimatedValue();

                    //picker margin
                    int tpv_tm;
                    if (flag_margin >= 0) {
                        // Collapsing: with dis = 450 px, fraction 0.5 gives -225 and fraction 1
                        // gives -450.
                        tpv_tm = (int) (-fraction * dis);
                    } else {
                        // Expanding from the stored negative margin; -450 at fraction 0.5 gives
                        // -225 and ends at 0.
                        tpv_tm = (int) (flag_margin * (1 - fraction));
                    }
                    tpv_lp.setMargins(0, tpv_tm, 0, 0);
                    timePicker.setLayoutParams(tpv_lp);

                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Slides the block below the time row in or out and tracks the timed-publish state. The
     * direction of the slide comes from the current margins, not from the on argument.
     */
    private static final class TimeToggleListener implements ToggleButton.OnToggleChanged {
        private NoticePublishOptions options;
        private TimePickerView timePicker;
        private LinearLayout content;
        private View divider;

        public TimeToggleListener(NoticePublishOptions options, LinearLayout content,
                                  View divider, TimePickerView timePicker) {
            this.options = options;
            this.content = content;
            this.divider = divider;
            this.timePicker = timePicker;
        }

        @Override
        public void onToggle(boolean on) {

            final LinearLayout.LayoutParams content_lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            final LinearLayout.LayoutParams tpv_lp = (LinearLayout.LayoutParams) timePicker.getLayoutParams();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new DecelerateInterpolator());

            // Full height of the content block, in pixels, which is also the margin at which it
            // counts as hidden.
            final int dis = DisplayUtils.dpToPx(202, options.activity);
            final int flag_margin = content_lp.topMargin;
            final int tpv_fm = tpv_lp.topMargin;

            // measure_dis is how far the content must move. If the picker is collapsed it is dis
            // plus the picker's negative margin, for example 600 + (-450) = 150. If only the
            // content is hidden it is the full dis. If both are open it is 0, which marks a
            // collapse.
            int measure_dis = 0;
            // 时间选择器 关
            if (tpv_fm < 0) {
                measure_dis = dis + tpv_fm;
            }
            // 第二个控件 关闭
            else if (flag_margin < 0) {
                measure_dis = dis;
            }
            // 都打开
            else {
                measure_dis = 0;
            }

            final int shift = measure_dis;
            final boolean closed = (shift == 0);

            // The divider is only touched when the picker is expanded: it is hidden on collapse
            // and shown on expand.
            if (tpv_fm >= 0) {
                divider.setVisibility(closed ? View.GONE : View.VISIBLE);
            }

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();

                    // This starting value is used only in the expand case at the end of the else
                    // branch below.
                    int cTop = (int) (shift * fraction);

                    if (tpv_fm < 0) {
                        // Picker collapsed: the content slides from 0 up by shift; with shift 150
                        // it ends at -150.
                        cTop = (int) (-fraction * shift);
                    } else {
                        // When closing, the content slides from 0 to -dis. When opening, it goes
                        // from -shift to 0; with shift = dis = 600 it is -300 at fraction 0.5.
                        cTop = closed ? (int) (-fraction * dis) : cTop - shift;
                    }
                    content_lp.setMargins(0, cTop, 0, 0);
                    content.setLayoutParams(content_lp);

                    if (tpv_fm < 0) {
                        // The cast truncates, so this is true only on the last frame, when
                        // fraction reaches 1. The picker is then reset to an expanded margin of 0
                        // and the content is parked at -dis, the hidden state that later toggles
                        // expect.
                        if ((int) fraction == 1) {
                            tpv_lp.setMargins(0, 0, 0, 0);
                            timePicker.setLayoutParams(tpv_lp);

                            content_lp.setMargins(0, -dis, 0, 0);
                            content.setLayoutParams(content_lp);

                        }
                    }

                }
            });
            valueAnimator.start();

            // Stored after the animation starts; the animation itself reads only the margins
            // captured above.
            options.timeSwitchOn = on;

            if (on) {
                // Turning on refreshes the picker and confirms its current value immediately, so a
                // publish time is chosen without opening the picker.
                timePicker.refresh();
                timePicker.confirm();

                AnalyticsUtils.countEvent(options.activity, "034", AnalyticsUtils.getDomainParams());
            } else {
                // Turning off clears the chosen time so that no scheduled time is sent with the
                // notice.
                options.activity.publishTime = "";
            }

            options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
        }
    }

    /**
     * Holds the timed-publish toggle, because repeat and timed publish are handled as exclusive
     * here.
     */
    private static final class RepeatToggleListener implements ToggleButton.OnToggleChanged {
        private NoticePublishOptions options;
        private ToggleButton toggle;

        public RepeatToggleListener(NoticePublishOptions options, ToggleButton toggle) {
            this.options = options;
            this.toggle = toggle;
        }

        @Override
        public void onToggle(boolean on) {
            // repeatFlag is 1 for on and 0 for off.
            options.activity.repeatFlag = on ? 1 : 0;
            options.repeatOn = on;
            options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
            // The time switch stays disabled for as long as repeat is on, and is enabled again
            // when repeat is turned off.
            toggle.setEnabled(!on);

            if (on) {
                AnalyticsUtils.countEvent(options.activity, "035", AnalyticsUtils.getDomainParams());
                // Turning repeat on also forces the time switch off.
                toggle.toggleOff();
            }
        }
    }

    private static final class NearbyToggleListener implements ToggleButton.OnToggleChanged {
        private NoticePublishOptions options;

        public NearbyToggleListener(NoticePublishOptions options) {
            this.options = options;
        }

        @Override
        public void onToggle(boolean on) {
            // The flag is inverted relative to the switch: on stores 0 and off stores 1.
            options.activity.nearbyFlag = on ? 0 : 1;
            options.nearbyOn = on;
            options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
        }
    }

    private static final class CloseClickListener implements View.OnClickListener {
        private NoticePublishOptions options;
        private PopupWindow popupWindow;
        private Dialog dialog;

        public CloseClickListener(NoticePublishOptions options, PopupWindow popupWindow, Dialog dialog) {
            this.options = options;
            this.popupWindow = popupWindow;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View dialogView) {

            // Dismissing the popup already runs DismissListener, which closes the dialog. The
            // isShowing checks keep either window from being dismissed twice.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static final class ShowPopupTask implements Runnable {
        private NoticePublishOptions options;
        private PopupWindow popupWindow;
        private View anchor;

        public ShowPopupTask(NoticePublishOptions options, PopupWindow popupWindow, View anchor) {
            this.options = options;
            this.popupWindow = popupWindow;
            this.anchor = anchor;
        }

        @Override
        public void run() {
            // Centered in the window that holds the anchor, which is the dialog's window.
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
