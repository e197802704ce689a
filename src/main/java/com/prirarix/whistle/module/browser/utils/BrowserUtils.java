package com.prirarix.whistle.module.browser.utils;

import android.webkit.CookieManager;

import com.prirarix.whistle.common.http.HttpDispatcher;

import java.net.HttpCookie;
import java.net.URI;

public class BrowserUtils {

    /** Hands the session cookies that the HTTP layer holds for url to the WebView. */
    public static void syncCookie(String url) {
        CookieManager webCookies = CookieManager.getInstance();
        webCookies.setAcceptCookie(true);
        for (HttpCookie cookie : HttpDispatcher.cookieManager.getCookieStore().get(URI.create(url))) {
            webCookies.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        webCookies.flush();
    }
}
