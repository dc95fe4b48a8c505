/*
 * Declares paged order lookup by page number and status, with the MultiOrder list passed to the
 * listener.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.order

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IZhaorenOrderInteractor {
    fun findItems(page: Int, status: Int, listener: OnHttpFinishedListener<in List<MultiOrder>>)
}
