/*
 * Ignores the clicked View, clears runable first, then forwards rt.value and the label "申请类别" to
 * onQuoteClick.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

class ZhuanliCategoryClick(private val rt:QuoteRT, private val activity: WeirenQuoteActivity): (View?) -> Unit{
    override fun invoke(v: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "申请类别")
    }
}
