// Stand-in for AgentWeb (com.just.agentweb), which is not served on Maven Central.
// Gives access to the WebView that AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

public class WebCreator {

    private final WebView mWebView;

    WebCreator(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
