/*
 * Click handler that clears runable, then calls onQuoteClick with rt.value and "申请主体", the label
 * ShangbiaoApplicantClick also sends.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

class ZhuanliApplicantClick(private val rt:QuoteRT, private val activity: WeirenQuoteActivity): (View?) -> Unit{
    override fun invoke(v: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "申请主体")
    }
}
