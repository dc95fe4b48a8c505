/*
 * Click handler that clears the activity's runable flag first, then passes this QuoteRT's value
 * and the fixed label "公司类型" to onQuoteClick.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.view.View
import com.tellador.shaomanproxy.entity.QuoteRT

internal class GongsiCompanyTypeClick (
        private val rt: QuoteRT,
        private val activity: ZhaorenQuoteDetailActivity) :(View?)->Unit{

    override fun invoke(p1: View?) {
        activity.runable=false
        activity.onQuoteClick(rt.value,"公司类型")
    }

}
