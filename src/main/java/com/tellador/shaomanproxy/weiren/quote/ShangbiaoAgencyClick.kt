/*
 * Click handler for the agency-item option: clears runable, then calls onQuoteClick with rt.value
 * and "代办事项".
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置商标代办事项点击
 */
class ShangbiaoAgencyClick(private val rt: QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "代办事项")
    }
}
