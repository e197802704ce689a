/*
 * Holds a Context, URL, integer type, AppBean and hideRightView flag. Each is set through a setter
 * that returns the same object, so calls can be chained, e.g. new
 * WebAppConfigBean().setUrl(url).setType(TYPE_BUSINESS_APP).
 */
package com.prirarix.whistle.module.browser.view;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;

import java.io.Serializable;

public class WebAppConfigBean implements Serializable {
    private Context context;
    private String url;
    private int type;
    /**
     * The only type constant declared here; an unset type stays 0 and an unset hideRightView stays
     * false.
     */
    public static final int TYPE_BUSINESS_APP = 1;
    private AppBean appBean;
    private boolean hideRightView;

    public Context getContext() {
        return context;
    }

    public WebAppConfigBean setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WebAppConfigBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getType() {
        return type;
    }

    public WebAppConfigBean setType(int type) {
        this.type = type;
        return this;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    public WebAppConfigBean setAppBean(AppBean appBean) {
        this.appBean = appBean;
        return this;
    }

    public boolean isHideRightView() {
        return hideRightView;
    }

    public WebAppConfigBean setHideRightView(boolean hideRightView) {
        this.hideRightView = hideRightView;
        return this;
    }
}
