/*
 * Presenter contract: open an order, load service quotes from page zero, then fetch further pages.
 */
package com.tellador.shaomanproxy.zhaoren.quote

import com.tellador.shaomanproxy.entity.multi.MultiOrder

interface IZhaorenQuotePresenter {
    fun onCreate(order: MultiOrder?, orderId: String)
    fun onDestroy()
    fun setItems()
    fun loadMore()
}
