/*
 * Declares joining VIP for a price and time, reporting a String to a listener.
 */
package com.tellador.shaomanproxy.interactor.vip

import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IVipInteractor {
    /**
     * 加入vip
     */
    fun join(price: Double, time: Int, listener: OnInteractorListener<in String>)
}
