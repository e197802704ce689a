package com.prirarix.whistle.common.widget;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public final class NoticePublishOptions {

    /**
     * The three flags mirror the switches and are always sent together to updatePublishOptions.
     */
    public NoticePublishActivity activity;

    boolean timeSwitchOn = false;
    boolean repeatOn = false;
    boolean nearbyOn = false;

}
