/*
 * Contract for a presenter with lifecycle hooks, filtered and paged order loading, and star
 * clicks.
 */
package com.tellador.shaomanproxy.weiren.main

interface IWeirenPresenter {
    fun onResume()
    fun onDestroy()
    fun loadNextPage(category: String, city: String, quoteStatus: String)
    fun loadOrders(category: String, city: String, quoteStatus: String)
    fun onStarClick(orderId: String, servingStarId: String)
}
