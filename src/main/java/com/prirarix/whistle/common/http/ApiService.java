/*
 * Exposes server reads as RxJava Observables: each public method passes its query and Gson target
 * type to request, which wraps a blocking HttpDispatcher.execute call in fromCallable. Nothing
 * runs until someone subscribes, the work then runs on the io scheduler, and a null result turns
 * into an IOException delivered to onError.
 */
package com.prirarix.whistle.common.http;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx calls, made on the io scheduler; a failed request is an error.
 * getAllFavoriteApps: "m=app&a=getAllFavorite"; getAllSchoolApps: "m=app&a=getAllSchoolApp".
 * Saving the order: HttpClient.getInstance().saveAppSort(mainJson, allJson, callback).
 */
public final class ApiService {

    public static Observable<DataObject<GetAllFavoriteResultBean>> getAllFavoriteApps() {
        // The anonymous TypeToken subclass keeps the full generic type
        // DataObject<GetAllFavoriteResultBean> at runtime, so Gson builds the nested data object
        // rather than a plain map.
        return request("m=app&a=getAllFavorite", new TypeToken<DataObject<GetAllFavoriteResultBean>>() {}.getType());
    }

    public static Observable<DataObject<GetAllSchoolAppResultBean>> getAllSchoolApps() {
        return request("m=app&a=getAllSchoolApp", new TypeToken<DataObject<GetAllSchoolAppResultBean>>() {}.getType());
    }

    private static <T> Observable<DataObject<T>> request(final String query, final Type type) {
        return Observable.fromCallable(new Callable<DataObject<T>>() {
            @Override
            @SuppressWarnings("unchecked")
            public DataObject<T> call() throws Exception {
                // Request code 0 and a null callback do no harm here because execute reads
                // neither; the empty map adds no parameters to the URL.
                Object result = HttpDispatcher.execute(new HttpResponse(0, query, new HashMap<String, String>(),
                        null, type, HttpRequest.HttpMethod.GET));
                if (result == null) {
                    throw new IOException("request failed: " + query);
                }
                // The unchecked cast holds because Gson parsed the reply into exactly the type
                // passed in.
                return (DataObject<T>) result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
