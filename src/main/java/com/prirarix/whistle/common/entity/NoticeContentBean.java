/*
 * Holds a notice's content as two parallel-purpose lists, message texts and image paths, exposed
 * only through getters.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class NoticeContentBean {
    private List<String> message;
    private List<String> img_path;

    public List<String> getMessage() {
        return message;
    }

    public List<String> getImg_path() {
        return img_path;
    }
}
