/*
 * Declares the service-provider-side order calls: a paged list filtered by status, cancel and
 * finish by serving id, and a list of unassigned orders.
 */
package com.tellador.shaomanproxy.interactor.order

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IServiceOrderInteractor {

    /**
     * The page and status values are passed through as given; the implementation fixes the page
     * size.
     */
    fun list(page: Int, status: Int, listener: OnInteractorListener<List<MultiOrder>>)

    /**
     * 服务单取消
     */
    fun cancel(servingId: String, listener: OnInteractorListener<Any>)

    /**
     * 服务单结束
     */
    fun finish(servingId: String, listener: OnInteractorListener<Any>)

    /**
     * 订单指派列表-没有关联的
     */
    fun assignList(listener: OnInteractorListener<List<MultiOrder>>)
}
