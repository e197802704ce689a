package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.whistle.common.utils.DisplayUtils;

public class NoticePublishOptions$4 implements View.OnClickListener {
    private NoticePublishOptions options;
    private TimePickerView timePicker;
    private View panel;

    public NoticePublishOptions$4(NoticePublishOptions options, TimePickerView timePicker, View panel) {
        this.options = options;
        this.timePicker = timePicker;
        this.panel = panel;
    }

    /**
     * This toggles the picker by animating its top margin over 300 ms. A negative margin means
     * collapsed, and the margin animates from it to 0, for example -450 to 0. Any other margin
     * animates from 0 to -150 dp. The panel's visibility changes at the start, before the
     * animation runs.
     */
    @Override
    public void onClick(View v) {
        final TimePickerView tpv = timePicker;

        final LinearLayout.LayoutParams tpv_lp = (LinearLayout.LayoutParams) tpv.getLayoutParams();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        final int dis = DisplayUtils.dpToPx(150, options.activity);
        final int flag_margin = tpv_lp.topMargin;
        // 选择器收起时展开，否则收起
        boolean opening = flag_margin < 0;
        panel.setVisibility(opening ? View.VISIBLE : View.GONE);

        if (opening) {
            tpv.refresh();
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float fraction = (Float) animation.getAnimatedValue();

                //picker margin
                int tpv_tm;
                if (flag_margin >= 0) {
                    tpv_tm = (int) (-fraction * dis);
                } else {
                    tpv_tm = (int) (flag_margin * (1 - fraction));
                }
                tpv_lp.setMargins(0, tpv_tm, 0, 0);
                tpv.setLayoutParams(tpv_lp);

            }
        });

        valueAnimator.start();
    }
}
