/*
 * Describes one notice attachment; the four fields are set once in the constructor and afterwards
 * only read through getters, so an instance does not change after creation.
 */
package com.prirarix.whistle.common.entity;

/** A notice attachment: name, size in bytes, type (extension), local path. */
public class NoticeFileInfo {
    private String name;
    private long size;
    private String type;
    private String path;

    public NoticeFileInfo(String name, long size, String type, String path) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
