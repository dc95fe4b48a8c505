/*
 * Loads the page from Constants.H5_SHARE_URL() into a web view, mirrors the page title into the
 * title bar and exposes a JavaScript bridge named "android" whose invite() opens a OnekeyShare
 * panel. The shared link is built from Res.userInfo.tel, so that value must be set before the page
 * calls invite(). The layout returned by attachLayoutId() must contain both
 * simple_web_container_ll and simple_web_title_bar, which the getters and the chrome client look
 * up.
 */
package com.tellador.shaomanproxy.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout

import cn.sharesdk.onekeyshare.OnekeyShare

import com.tellador.base.common.Constants
import com.tellador.base.common.Res
import com.tellador.shaomanproxy.R
import com.tellador.ui.widget.SimpleTitleBar

import org.jetbrains.anko.startActivity

class ShareWebActivity : BaseAgentWebActivity() {

    companion object {
        /**
         * Puts the address in the intent under the key "url", the same string as INTENT_URL.
         */
        fun open(context: Context, url: String) {
            context.startActivity<ShareWebActivity>("url" to url)
        }

        private const val INTENT_URL = "url"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Page scripts reach JsToAndroid as window.android, and only its methods marked
        // @JavascriptInterface can be called from the page.
        mAgentWeb.jsInterfaceHolder.addJavaObject("android", JsToAndroid())
    }

    private inner class JsToAndroid {
        /**
         * WebView calls bridge methods on its own bridge thread, not the main thread.
         */
        @JavascriptInterface
        fun invite() {
            val oks = OnekeyShare()
            //关闭sso授权
            oks.disableSSOWhenAuthorize()

            // title标题
            oks.setTitle("有事代办，就上稍曼")
            // titleUrl是标题的网络链接
            oks.setTitleUrl("http://share.example/erweima.html?userId=" + Res.userInfo.tel)
            // text是分享文本
            oks.setText("新人注册立得9元红包，可提现支付宝和微信")
            // imageUrl是图片的网络路径
            oks.setImageUrl("https://images.example/system/zhuotie.png")

            // This is the same link as the title link, with the user's tel sent as the userId
            // query value.
            oks.setUrl("http://share.example/erweima.html?userId=" + Res.userInfo.tel)
            oks.show(mContext)
        }
    }

    override fun initView() {

    }

    override fun fetchData() {
    }

    override val agentWebParent: ViewGroup
        get() = findViewById<LinearLayout>(R.id.simple_web_container_ll)
    override val url: String?
        get() = Constants.H5_SHARE_URL()

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(
                view: WebView?,
                title: String?
            ) {
                // A null title from the page falls back to "无标题网页".
                findViewById<SimpleTitleBar>(R.id.simple_web_title_bar)
                    .setTitle(title ?: "无标题网页")
            }
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.simple_web_activity
    }
}
