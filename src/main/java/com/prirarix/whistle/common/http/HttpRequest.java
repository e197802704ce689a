/*
 * Only namespaces HttpMethod; the dispatcher puts parameters in the body for POST and in the URL
 * otherwise.
 */
package com.prirarix.whistle.common.http;

public final class HttpRequest {

    public enum HttpMethod {
        POST, GET
    }
}
