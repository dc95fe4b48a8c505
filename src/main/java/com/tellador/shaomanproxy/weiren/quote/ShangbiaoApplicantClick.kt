/*
 * Clears the activity's runable flag, then passes rt.value with the label "申请主体" to onQuoteClick.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

/**
 * 设置商标申请主体点击
 */
class ShangbiaoApplicantClick(private val rt: QuoteRT,private val activity: WeirenQuoteActivity):(View?) -> Unit{
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "申请主体")
    }
}
