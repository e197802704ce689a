package com.prirarix.whistle.common.entity;

public class CategoryBean {
    private String category_name;
    private String category_type;

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_type() {
        return category_type;
    }
}
