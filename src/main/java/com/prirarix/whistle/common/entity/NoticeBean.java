package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private String msg_id;
    private String title;
    private String msg_content;

    public String getMsg_id() {
        return msg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg_content() {
        return msg_content;
    }
}
