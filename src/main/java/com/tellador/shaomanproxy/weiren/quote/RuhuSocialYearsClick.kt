/*
 * Clears runable, then hands rt.value and the label "社保年限" to onQuoteClick; the clicked View is
 * unused.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置入户社保年限点击
 */
class RuhuSocialYearsClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "社保年限")
    }
}
