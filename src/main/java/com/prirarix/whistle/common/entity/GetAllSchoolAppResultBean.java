package com.prirarix.whistle.common.entity;

import java.util.List;

/** The favorites (main_data, list_data) or the school apps (category_list). */
public class GetAllSchoolAppResultBean {
    private List<AppBean> main_data;
    private List<AppBean> list_data;
    private List<CategoryAppBean> category_list;

    public List<AppBean> getMain_data() {
        return main_data;
    }

    public List<AppBean> getList_data() {
        return list_data;
    }

    public List<CategoryAppBean> getCategory_list() {
        return category_list;
    }
}
