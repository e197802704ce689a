package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/** itemType 0: an app; other types are rows MyAppMangeHelper builds. */
public class AppBean implements Serializable {
    private String app_id;
    private String app_name;
    private String app_url;
    private String category;
    private String describe;
    private int itemType;
    private boolean iscollection;
    private boolean isMainPageApp;
    private boolean recentUsed;
    private boolean testApp;
    private boolean business;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getCategory() {
        return category;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCollection() {
        return iscollection;
    }

    public void setIscollection(boolean iscollection) {
        this.iscollection = iscollection;
    }

    public boolean isMainPageApp() {
        return isMainPageApp;
    }

    public void setIsMainPageApp(boolean isMainPageApp) {
        this.isMainPageApp = isMainPageApp;
    }

    public void setRecentUsed(boolean recentUsed) {
        this.recentUsed = recentUsed;
    }

    public boolean isTestApp() {
        return testApp;
    }

    public boolean isBusiness() {
        return business;
    }
}
