/*
 * Clears the activity's runable flag, then calls onQuoteClick with this option's rt.value and the
 * fixed label "服务期限".
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置代理记账服务期限点击
 */
class DaizhangServicePeriodClick(private val rt:QuoteRT, private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "服务期限")
    }
}
