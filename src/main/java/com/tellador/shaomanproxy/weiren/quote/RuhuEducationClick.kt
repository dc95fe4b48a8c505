/*
 * Click handler for education: runable is cleared before onQuoteClick gets rt.value and the label
 * "学历".
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置入户学历点击
 */
class RuhuEducationClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "学历")
    }
}
