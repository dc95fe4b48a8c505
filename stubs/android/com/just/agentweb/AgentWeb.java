// Stand-in for AgentWeb (com.just.agentweb), which is not served on Maven Central. Written for
// the app's web screens: AgentWeb.with(activity).setAgentWebParent(parent, params)
// .useDefaultIndicator().setWebChromeClient(client).createAgentWeb().ready().go(url) puts an
// Android WebView (JavaScript on, links kept inside) with a progress bar into the parent and
// loads the url.
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebCreator mWebCreator;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebLifeCycle mWebLifeCycle;

    AgentWeb(WebView webView) {
        mWebCreator = new WebCreator(webView);
        mJsInterfaceHolder = new JsInterfaceHolder(webView);
        mWebLifeCycle = new WebLifeCycle(webView);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        WebView webView = mWebCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private WebChromeClient mWebChromeClient;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** Shows a thin progress bar over the page while it loads. */
        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (mParent == null) {
                throw new IllegalStateException("setAgentWebParent was not called");
            }
            final WebView webView = new WebView(mActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A plain WebViewClient keeps every link in this WebView and does nothing special with
            // non-web schemes such as tel: or mailto:, unlike AgentWeb's default client, which
            // hands such links to other apps.
            webView.setWebViewClient(new WebViewClient());

            FrameLayout frame = new FrameLayout(mActivity);
            frame.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ProgressBar bar;
            if (mIndicator) {
                bar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                int height = Math.round(3 * mActivity.getResources().getDisplayMetrics().density);
                frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                bar = null;
            }
            final WebChromeClient client = mWebChromeClient;
            // Only onProgressChanged and onReceivedTitle reach the app's client in this stub, so
            // any other WebChromeClient method the app overrides (a file chooser, JavaScript
            // dialogs) is never called, whereas AgentWeb passes the app's chrome client its
            // callbacks.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (bar != null) {
                        bar.setProgress(newProgress);
                        bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                    if (client != null) {
                        client.onProgressChanged(view, newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (client != null) {
                        client.onReceivedTitle(view, title);
                    }
                }
            });

            if (mLayoutParams != null) {
                mParent.addView(frame, mLayoutParams);
            } else {
                mParent.addView(frame);
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }
}
