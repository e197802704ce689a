/*
 * Callback for screens with a WhistleLoadingView: a failure both shows the toast from HttpCallback
 * and switches the view to its error state.
 */
package com.prirarix.whistle.common.http;

import com.prirarix.baselib.widget.WhistleLoadingView;

/** Failure shows the loading view's error state, which offers reload. */
public class LoadingViewHttpCallback extends HttpCallback {
    protected final WhistleLoadingView loadingView;

    public LoadingViewHttpCallback(WhistleLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onFailure(HttpResponse response) {
        // Keeps the toast; without this call only the view would change.
        super.onFailure(response);
        loadingView.setState(WhistleLoadingView.STATE_ERROR);
    }
}
