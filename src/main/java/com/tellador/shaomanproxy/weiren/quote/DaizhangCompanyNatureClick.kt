/*
 * Click handler for the company-nature option: clears the activity's runable flag, then sends
 * rt.value with the label "公司性质" to onQuoteClick.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置代理记账公司性质点击
 */
class DaizhangCompanyNatureClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "公司性质")
    }
}
