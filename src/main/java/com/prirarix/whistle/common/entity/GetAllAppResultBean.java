package com.prirarix.whistle.common.entity;

import java.util.List;

public class GetAllAppResultBean {
    private GetAllFavoriteResultBean collection_list;
    private List<CategoryAppBean> category_list;

    public GetAllFavoriteResultBean getCollection_list() {
        return collection_list;
    }

    public void setCollection_list(GetAllFavoriteResultBean collection_list) {
        this.collection_list = collection_list;
    }

    public List<CategoryAppBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryAppBean> category_list) {
        this.category_list = category_list;
    }
}
