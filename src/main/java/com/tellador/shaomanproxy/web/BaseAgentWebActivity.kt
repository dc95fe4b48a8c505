package com.tellador.shaomanproxy.web

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.tellador.shaomanproxy.common.BaseActivity

/**
 * A screen that shows a web page in agentWebParent. The page is loaded once the layout is set, so
 * subclasses can use mAgentWeb after super.onCreate.
 */
abstract class BaseAgentWebActivity : BaseActivity() {

    protected lateinit var mAgentWeb: AgentWeb

    abstract val agentWebParent: ViewGroup

    open val url: String? get() = null

    open fun getWebChromeClient(): WebChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(agentWebParent, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebChromeClient(getWebChromeClient())
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun onBackPressed() {
        // Back goes through the page history first.
        if (!mAgentWeb.back()) super.onBackPressed()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
