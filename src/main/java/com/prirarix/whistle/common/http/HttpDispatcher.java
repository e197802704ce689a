/*
 * Sends HTTP requests to the server URL and parses the JSON replies with Gson. dispatch runs
 * execute on a cached thread pool and then posts response.callback.post through the application
 * handler, so the callback runs only after result is set. execute can also be called directly as a
 * blocking call, as ApiService does. The CookieManager installed in the static block is
 * process-wide, so every HttpURLConnection sends back cookies from earlier replies.
 */
package com.prirarix.whistle.common.http;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.LogUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Requests on a background thread; the callback is posted on the main thread. */
public final class HttpDispatcher {

    /** The session cookies the server set (HttpURLConnection keeps them here). */
    public static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    static {
        // Installed when the class loads, before any request is made; without a default handler,
        // HttpURLConnection would not store or resend cookies.
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Each concurrent request gets its own thread; idle threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void dispatch(final HttpResponse response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks on the pool thread. execute catches Exception itself, so the post below
                // still runs after a failed request.
                execute(response);
                WhistleApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback would throw here on the handler thread, so dispatch
                        // needs one; only direct execute calls may leave it null.
                        response.callback.post(response);
                    }
                });
            }
        });
    }

    /**
     * The whistle.server.url system property, when set, takes precedence over the server_url
     * resource.
     */
    public static String getServerUrl() {
        return System.getProperty("whistle.server.url",
                WhistleApplication.getInstance().getString(R.string.server_url));
    }

    /** Blocking: sets and returns response.result, null when the request failed. */
    static Object execute(HttpResponse response) {
        // Cleared first, so an HttpResponse that is run again never keeps an old result after a
        // failure.
        response.result = null;
        HttpURLConnection conn = null;
        try {
            // Each pair is prefixed with '&' and URL-encoded; for example, a=x y becomes "&a=x+y".
            // GET appends the whole string right after the query, and POST drops the leading '&'
            // and sends it as the body.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : response.params.entrySet()) {
                form.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            boolean post = response.method == HttpRequest.HttpMethod.POST;
            // GET example: query m=update&a=getUpdateInfo with no params gives
            // <server>?m=update&a=getUpdateInfo.
            URL url = new URL(getServerUrl() + "?" + response.query + (post ? "" : form));
            conn = (HttpURLConnection) url.openConnection();
            // Allows 10 s to connect and 20 s to read; going over either throws, which counts as a
            // failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // substring(1) strips the leading '&'; an empty form writes an empty body.
                out.write(form.length() > 0 ? form.substring(1).getBytes("UTF-8") : new byte[0]);
                out.close();
            }
            // The reply is always decoded as UTF-8. A non-2xx status makes getInputStream throw,
            // which ends as a null result.
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            // Gson returns null for an empty body, which callers handle like a failure.
            response.result = WhistleUtils.gson.fromJson(reader, response.resultType);
            reader.close();
        } catch (Exception e) {
            // Every error, parse errors included, is only logged; the caller sees a null result.
            LogUtils.info("HttpDispatcher", response.query + " failed: " + e);
        } finally {
            if (conn != null) {
                // Runs on success and failure alike.
                conn.disconnect();
            }
        }
        return response.result;
    }
}
