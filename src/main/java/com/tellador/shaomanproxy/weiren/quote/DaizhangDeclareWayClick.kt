/*
 * Click handler that first clears the activity's runable flag, then forwards rt.value and the
 * label "申报方式" to onQuoteClick.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置代理记账申报方式点击
 */
class DaizhangDeclareWayClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit {
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "申报方式")
    }
}
