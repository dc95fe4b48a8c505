/*
 * Click handler: after setting runable false, it calls onQuoteClick with rt.value and the label
 * "申请方式".
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

class ZhuanliMethodClick(private val rt:QuoteRT, private val activity: WeirenQuoteActivity): (View?) -> Unit{
    override fun invoke(v: View?) {
        activity.runable = false
        activity.onQuoteClick(rt.value, "申请方式")
    }
}
