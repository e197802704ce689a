/*
 * Carries one request from its builder through HttpDispatcher to the callback. Every field is
 * final except result, which execute writes on the worker thread before the callback is posted.
 */
package com.prirarix.whistle.common.http;

import java.lang.reflect.Type;
import java.util.Map;

/** A request and, once done, its parsed reply in result (null when it failed). */
public class HttpResponse {
    /**
     * Not read by the dispatcher; it passes through to the callback unchanged.
     */
    public final int requestCode;
    public final String query;
    public final Map<String, String> params;
    public final HttpCallback callback;
    public final Type resultType;
    public final HttpRequest.HttpMethod method;
    public Object result;

    public HttpResponse(int requestCode, String query, Map<String, String> params, HttpCallback callback,
                        Type resultType, HttpRequest.HttpMethod method) {
        this.requestCode = requestCode;
        this.query = query;
        this.params = params;
        this.callback = callback;
        this.resultType = resultType;
        this.method = method;
    }
}
