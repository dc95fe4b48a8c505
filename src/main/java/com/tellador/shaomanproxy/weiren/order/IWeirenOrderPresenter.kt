/*
 * Order-list presenter contract: lifecycle, paged loading by status, finishing a serving.
 */
package com.tellador.shaomanproxy.weiren.order

interface IWeirenOrderPresenter {
    fun onCreate()
    fun onDestroy()
    fun loadOrders(page: Int, status: Int)
    fun finish(servingId: String)
}
