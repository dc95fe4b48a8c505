/*
 * Declares the quote-stage actions on an order: booking an offer, paging the providers who quote,
 * inviting one, and cancelling an invitation. Each result goes to a listener instead of being
 * returned.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.quote

import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IZhaorenQuoteInteractor {
    /**
     * The in-projected listeners also accept handlers written for a supertype, such as Any.
     */
    fun offer(
        orderId: String,
        servingId: String,
        servingDate: String,
        listener: OnHttpFinishedListener<in String>
    )

    /**请求服务商报价列表*/
    fun getServices(
        orderId: String,
        page: Int,
        listener: OnHttpFinishedListener<in List<ServiceQuote>>
    )

    /**邀请服务商*/
    fun invite(
        orderId: String,
        serviceId: String,
        listener: OnHttpFinishedListener<in String>
    )

    /**取消邀请*/
    fun uninvite(servingInviteId: String, listener: OnHttpFinishedListener<in String>)

}
