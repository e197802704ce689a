/*
 * Singleton that starts asynchronous requests: each method builds an HttpResponse with its own
 * request code, query, params and Gson type and hands it to HttpDispatcher.dispatch, which runs it
 * off the caller's thread and then posts the callback.
 */
package com.prirarix.whistle.common.http;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * requestUpdateInfo: "m=update&a=getUpdateInfo" (GET); saveAppSort: "m=app&a=saveAppSort" (POST
 * main_data, list_data: MyAppMangeHelper's sort JSONs). Saving a group: "m=group&a=saveGroup"
 * (POST group_name, receiver). Results are DataObject.
 */
public final class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public void requestUpdateInfo(HttpCallback callback) {
        // Request code 1; on return, result holds a DataObject<UpdateInfo>, or null.
        HttpDispatcher.dispatch(new HttpResponse(1, "m=update&a=getUpdateInfo", new HashMap<String, String>(),
                callback, new TypeToken<DataObject<UpdateInfo>>() {}.getType(), HttpRequest.HttpMethod.GET));
    }

    public void saveAppSort(String mainPageJson, String allAppsJson, HttpCallback callback) {
        // Both JSON strings go form-encoded in the POST body; the dispatcher sends a null value as
        // an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("main_data", mainPageJson);
        params.put("list_data", allAppsJson);
        HttpDispatcher.dispatch(new HttpResponse(2, "m=app&a=saveAppSort", params, callback,
                new TypeToken<DataObject<Object>>() {}.getType(), HttpRequest.HttpMethod.POST));
    }
}
