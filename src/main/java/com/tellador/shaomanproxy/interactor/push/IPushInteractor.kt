/*
 * Contract for loading new quote orders and marking an item read by business id, each answering
 * through a listener.
 */
package com.tellador.shaomanproxy.interactor.push

import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IPushInteractor {

    fun newQuoteList(listener: OnInteractorListener<List<Order>>)

    fun read(bizId: String, listener: OnInteractorListener<Any>)
}
