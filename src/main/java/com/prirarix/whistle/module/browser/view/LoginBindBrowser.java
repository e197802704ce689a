/*
 * Shows the phone-binding page in InnerBrowser's WebView, with a back button and a skip button in
 * the title bar. The back button appears only while the WebView has history to go back to. The
 * system back key likewise does nothing once that history is used up, so closing the page falls to
 * the skip button, which finishes the activity.
 */
package com.prirarix.whistle.module.browser.view;

import android.os.Bundle;
import android.view.View;

import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.whistle.R;

public class LoginBindBrowser extends InnerBrowser {
    private View skipView;
    private View backView;

    @Override
    public void setTitleTheme(String titleTheme) {
        // 不应用标题主题
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getResources().getString(R.string.bind_phone));
        // skipView and backView are built in createRightView and createLeftView, which must have
        // run by this point; skip is shown only when the login_bind setting equals 2.
        skipView.setVisibility(application.globalConfig.getApp_cfg().getLogin_bind() == 2 ? View.VISIBLE : View.GONE);
        backView.setVisibility(View.GONE);
    }

    @Override
    protected void checkShowBackView() {
        backView.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With no history left, the back key is swallowed and the screen stays open.
        if (mWebView.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected View createLeftView() {
        backView = generateDefaultLeftView();
        backView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Hidden at once on click; checkShowBackView sets it again from canGoBack.
                backView.setVisibility(View.GONE);
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        return backView;
    }

    @Override
    protected View createRightView() {
        skipView = generateTextRightView(R.string.skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginBindBrowser.this.finish();
            }
        });
        return skipView;
    }
}
