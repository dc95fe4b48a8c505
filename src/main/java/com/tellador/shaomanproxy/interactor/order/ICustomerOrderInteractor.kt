package com.tellador.shaomanproxy.interactor.order

import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener

/**
 * Customer-side order actions. Each one reports through its listener rather than a return value,
 * handing over the server message together with the result.
 */
interface ICustomerOrderInteractor {
    /**
     * 提交订单
     */
    fun submit(order: Order, listener: OnInteractorListener<Any>)

    /**
     * 订单详情
     */
    fun detail(orderId: String, listener: OnInteractorListener<MultiOrder>)

    /**
     * 订单报价单-供客户选择服务单
     *
     * @param orderId     String    是    订单id
    servingId    String    是    服务单id
    quoteNo           string    是    序列号
     *
     */
    fun offer(orderId: String, servingId: String, quoteNo: Int, listener: OnInteractorListener<Any>)

    /**
     * 订单结束
     *
     * @param orderId   String    是    订单id
     *
     */
    fun finish(orderId: String, listener: OnInteractorListener<Any>)

    /**
     * 订单取消
     */
    fun cancel(orderId: String, listener: OnInteractorListener<Any>)

    /**
     * 订单评价
     *
     * @param servingId String    是    服务单id
    rating   Double/float      是    评分
    content  String  json     否    标签
     */

    fun evaluate(servingId: String,rating:Float,content:HashMap<String,String>,listener: OnInteractorListener<Any>)
}
