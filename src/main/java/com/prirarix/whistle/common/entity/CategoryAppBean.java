package com.prirarix.whistle.common.entity;

import java.util.List;

public class CategoryAppBean {
    private CategoryBean app_category;
    private List<AppBean> app_list;

    public CategoryBean getApp_category() {
        return app_category;
    }

    public List<AppBean> getApp_list() {
        return app_list;
    }
}
