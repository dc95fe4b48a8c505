/*
 * Presenter contract for the quote screen, where onCreate receives the order and onDestroy ends
 * its use.
 */
package com.tellador.shaomanproxy.weiren.quote

import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.multi.MultiOrder

interface IWeirenQuotePresenter {
    fun getQuoteHistory(category:String)
    fun onCreate(order: MultiOrder)
    fun atCustomer()
    fun quote(quotes:List<Quote>)
    fun onDestroy()
}
