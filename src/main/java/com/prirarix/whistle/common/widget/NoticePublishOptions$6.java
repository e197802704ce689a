package com.prirarix.whistle.common.widget;

import com.prirarix.whistle.common.utils.AnalyticsUtils;
import com.zcw.togglebutton.ToggleButton;

public class NoticePublishOptions$6 implements ToggleButton.OnToggleChanged {
    private NoticePublishOptions options;
    private ToggleButton toggle;

    public NoticePublishOptions$6(NoticePublishOptions options, ToggleButton toggle) {
        this.options = options;
        this.toggle = toggle;
    }

    /**
     * repeatFlag is 1 when on and 0 when off. The passed toggle is disabled while repeat is on and
     * enabled again when it is off.
     */
    @Override
    public void onToggle(boolean on) {
        options.activity.repeatFlag = on ? 1 : 0;
        options.repeatOn = on;
        options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
        toggle.setEnabled(!on);

        if (on) {
            AnalyticsUtils.countEvent(options.activity, "035", AnalyticsUtils.getDomainParams());
            toggle.b();
        }
    }
}
