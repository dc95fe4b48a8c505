/*
 * Declares submitting a quote JSON for an order, delivering a String result to the listener.
 */
package com.tellador.shaomanproxy.interactor.weiren

import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IWeirenQuoteInteractor {
    /**
     * 代办报价
     *
     * @param servingId 如果为空，则是第一次报价，不为空，则是服务端存在serving记录，进行修改价格操作
     */
    fun quote(orderId:String, servingId: String, quoteJson: String, listener: OnHttpFinishedListener<in String>)
}
