/*
 * A view click lambda that clears the detail activity's runable flag, then forwards the quote
 * value and a fixed label to onQuoteClick.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.view.View

import com.tellador.shaomanproxy.entity.QuoteRT

internal class ZhuanliQuoteClickListener(
    private val quote: QuoteRT,
    private val activity: ZhaorenQuoteDetailActivity
) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        activity.runable = false
        activity.onQuoteClick(quote.value, "申请主体")
    }

}
