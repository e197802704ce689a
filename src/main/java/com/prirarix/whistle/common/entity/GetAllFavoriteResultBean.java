package com.prirarix.whistle.common.entity;

public class GetAllFavoriteResultBean {
    private GetAllSchoolAppResultBean collection;

    public GetAllSchoolAppResultBean getCollection() {
        return collection;
    }
}
