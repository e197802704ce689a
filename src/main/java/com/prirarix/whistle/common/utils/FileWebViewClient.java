package com.prirarix.whistle.common.utils;

import android.webkit.WebViewClient;

/** The file preview's WebViewClient: every page loads in the same WebView. */
public class FileWebViewClient extends WebViewClient {
}
