/*
 * Sets the activity's runable to false, then reports rt.value under the label "职业资格证" through
 * onQuoteClick.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置入户职业资格证点击
 */
class RuhuCertificateClick(private val rt:QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "职业资格证")
    }
}
