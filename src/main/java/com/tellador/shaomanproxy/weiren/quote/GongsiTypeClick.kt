/*
 * Click handler for the company-type option: runable is set false before onQuoteClick receives
 * rt.value and "公司类型".
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置公司注册类型点击
 */
class GongsiTypeClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "公司类型")
    }
}
