/*
 * Shows any web page passed in through open(): the address goes into the intent extra "url" and
 * the url getter reads it back under INTENT_URL. The page loads into simple_web_container_ll, and
 * each title the page reports is copied into the title bar. The class is open, so other web
 * screens can extend it.
 */
package com.tellador.shaomanproxy.web

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout

import com.tellador.shaomanproxy.R
import com.tellador.ui.widget.SimpleTitleBar

import org.jetbrains.anko.startActivity

open class SimpleWebActivity : BaseAgentWebActivity() {
    companion object {
        fun open(context: Context, url: String) {
            context.startActivity<SimpleWebActivity>("url" to url)
        }

        private const val INTENT_URL = "url"
    }

    override fun initView() {

    }

    override fun fetchData() {
    }

    override val agentWebParent: ViewGroup
        get() = findViewById<LinearLayout>(R.id.simple_web_container_ll)
    /**
     * This is null when the activity was started without the "url" extra.
     */
    override val url: String?
        get() = mContext.intent.getStringExtra(INTENT_URL)

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(
                view: WebView?,
                title: String?
            ) {
                // The bar shows "无标题网页" when the page reports a null title.
                findViewById<SimpleTitleBar>(R.id.simple_web_title_bar)
                    .setTitle(title ?: "无标题网页")
            }
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.simple_web_activity
    }
}
