package com.prirarix.whistle.module.browser.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.utils.BrowserUtils;

/**
 * The in-app browser. Intent extras: "url" (the page to load, e.g. WebAppConfigBean.getUrl()),
 * "titleTheme" (optional, a colour such as "#1E88E5" for the title bar, see setTitleTheme).
 */
public class InnerBrowser extends IphoneTitleBarActivity {
    protected WebView mWebView;
    protected WhistleApplication application = WhistleApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                checkShowBackView();
            }
        });
        setContentView(mWebView);
        String titleTheme = getIntent().getStringExtra("titleTheme");
        if (!TextUtils.isEmpty(titleTheme)) {
            setTitleTheme(titleTheme);
        }
        String url = getIntent().getStringExtra("url");
        BrowserUtils.syncCookie(url);
        mWebView.loadUrl(url);
    }

    @Override
    protected View createLeftView() {
        return generateDefaultLeftView();
    }

    /** Colours the title bar with the opener's theme colour. */
    public void setTitleTheme(String titleTheme) {
        getIphoneTitleView().setBackgroundColor(Color.parseColor(titleTheme));
    }

    /** Called whenever the page history changes; the default back view always shows. */
    protected void checkShowBackView() {
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
