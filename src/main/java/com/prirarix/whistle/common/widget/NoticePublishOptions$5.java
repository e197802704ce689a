package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.whistle.common.utils.AnalyticsUtils;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.zcw.togglebutton.ToggleButton;

public class NoticePublishOptions$5 implements ToggleButton.OnToggleChanged {
    private NoticePublishOptions options;
    private TimePickerView timePicker;
    private LinearLayout panel;
    private View visibilityTarget;

    public NoticePublishOptions$5(NoticePublishOptions options, LinearLayout panel,
                                  View visibilityTarget, TimePickerView timePicker) {
        this.options = options;
        this.panel = panel;
        this.visibilityTarget = visibilityTarget;
        this.timePicker = timePicker;
    }

    /**
     * The direction comes from the current margins, not from on. If the picker is collapsed, the
     * shift is dis plus its margin. For example, with dis 404 px and a margin of -300, the shift
     * is 104. If only the content is collapsed, the shift is dis. If both are open, it is 0.
     */
    @Override
    public void onToggle(boolean on) {

        final LinearLayout content = panel;
        final LinearLayout.LayoutParams content_lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        final LinearLayout.LayoutParams tpv_lp = (LinearLayout.LayoutParams) timePicker.getLayoutParams();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        final int dis = DisplayUtils.dpToPx(202, options.activity);
        final int flag_margin = content_lp.topMargin;
        final int tpv_fm = tpv_lp.topMargin;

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

        // Visibility is changed only while the picker is open; it is hidden when both sections
        // were open.
        if (tpv_fm >= 0) {
            visibilityTarget.setVisibility(closed ? View.GONE : View.VISIBLE);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();

                int cTop = (int) (shift * fraction);

                // With the picker collapsed, the content slides to -shift. Otherwise it slides to
                // -dis when both were open, or from -shift back to 0.
                if (tpv_fm < 0) {
                    cTop = (int) (-fraction * shift);
                } else {
                    cTop = closed ? (int) (-fraction * dis) : cTop - shift;
                }
                content_lp.setMargins(0, cTop, 0, 0);
                content.setLayoutParams(content_lp);

                if (tpv_fm < 0) {
                    // This is true only on the final frame, where fraction is exactly 1. The
                    // picker then opens at margin 0 and the content jumps to -dis.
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

        options.timeSwitchOn = on;

        if (on) {
            timePicker.refresh();
            timePicker.confirm();

            AnalyticsUtils.countEvent(options.activity, "034", AnalyticsUtils.getDomainParams());
        } else {
            // Turning the switch off clears publishTime to an empty string.
            options.activity.publishTime = "";
        }

        options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
    }
}
