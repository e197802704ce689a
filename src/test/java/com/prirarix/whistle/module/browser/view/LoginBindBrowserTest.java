/*
 * Checks the bind browser's title bar. The skip button shows only when the global config's
 * login_bind is 2. The back button shows only after the page moves to a fragment of its own URL.
 * Back presses go back in the WebView only while that button is shown; otherwise they neither go
 * back nor close the screen.
 */
package com.prirarix.whistle.module.browser.view;

import android.content.Intent;
import android.view.View;
import com.google.gson.Gson;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GlobalConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import static com.prirarix.whistle.module.browser.view.FilePreviewActivityTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginBindBrowserTest {
    private static final String URL = "http://127.0.0.1/bind";

    /**
     * The global config is replaced before the activity opens, because the skip button's
     * visibility is checked right after opening.
     */
    private static LoginBindBrowser start(int loginBind) {
        WhistleApplication.getInstance().globalConfig = new Gson().fromJson(
                "{\"app_cfg\":{\"login_bind\":" + loginBind + "}}", GlobalConfig.class);
        return open(LoginBindBrowser.class, new Intent().putExtra("url", URL));
    }

    // the title bar's children: title, back, skip
    private static int shown(LoginBindBrowser b, int child) {
        return b.getIphoneTitleView().getChildAt(child).getVisibility();
    }

    @Test
    public void skipOnlyForLoginBind2BackOnlyWithinThePage() {
        assertEquals(View.VISIBLE, shown(start(2), 2));
        LoginBindBrowser b = start(1);
        assertEquals(View.GONE, shown(b, 2));

        ShadowWebView web = shadowOf(b.mWebView);
        assertEquals(URL, web.getLastLoadedUrl());
        web.pushEntryToHistory(URL);
        // A history entry for the starting URL alone does not show back, and the press that
        // follows goes nowhere.
        assertEquals(View.GONE, shown(b, 1));
        b.onBackPressed();

        web.pushEntryToHistory(URL + "#code");
        // The move to #code is reported through doUpdateVisitedHistory, as the WebView would
        // report it, and this turns the back button on.
        web.getWebViewClient().doUpdateVisitedHistory(b.mWebView, URL + "#code", false);
        assertEquals(View.VISIBLE, shown(b, 1));
        b.onBackPressed();
        web.getWebViewClient().doUpdateVisitedHistory(b.mWebView, URL, false);
        assertEquals(View.GONE, shown(b, 1));
        b.onBackPressed();
        // Of the three presses, only the one made while at #code went back.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(b.isFinishing());
    }
}
