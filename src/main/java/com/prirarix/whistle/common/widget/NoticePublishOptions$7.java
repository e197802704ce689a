package com.prirarix.whistle.common.widget;

import com.zcw.togglebutton.ToggleButton;

public class NoticePublishOptions$7 implements ToggleButton.OnToggleChanged {
    private NoticePublishOptions options;

    public NoticePublishOptions$7(NoticePublishOptions options) {
        this.options = options;
    }

    /**
     * nearbyFlag is the inverse of the switch: 0 when on, 1 when off. nearbyOn keeps the switch
     * state itself.
     */
    @Override
    public void onToggle(boolean on) {
        options.activity.nearbyFlag = on ? 0 : 1;
        options.nearbyOn = on;
        options.activity.updatePublishOptions(options.timeSwitchOn, options.repeatOn, options.nearbyOn);
    }
}
