/*
 * Base callback that HttpDispatcher posts after a request; post routes to onSuccess or onFailure,
 * and subclasses override those two.
 */
package com.prirarix.whistle.common.http;

import android.text.TextUtils;

import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

/** On the main thread: an ok reply goes to onSuccess, else (result null if failed) onFailure. */
public class HttpCallback {

    public void post(HttpResponse response) {
        // A null result fails the instanceof check and goes to onFailure. So does any DataObject
        // whose status is not 200.
        if (response.result instanceof DataObject && ((DataObject) response.result).isOk()) {
            onSuccess(response);
        } else {
            onFailure(response);
        }
    }

    /**
     * Empty by default, so a subclass overrides only the outcome it needs.
     */
    public void onSuccess(HttpResponse response) {
    }

    public void onFailure(HttpResponse response) {
        // Shows the server's msg when there is one, else the generic http_request_failed string.
        String msg = response.result instanceof DataObject ? ((DataObject) response.result).getMsg() : null;
        WhistleToast.showText(TextUtils.isEmpty(msg)
                ? WhistleApplication.getInstance().getString(R.string.http_request_failed) : msg);
    }
}
