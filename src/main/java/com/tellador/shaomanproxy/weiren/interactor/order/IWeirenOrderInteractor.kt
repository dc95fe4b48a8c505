/*
 * Contract for fetching, through a listener callback, the Quote array of one category.
 */
package com.tellador.shaomanproxy.weiren.interactor.order

import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IWeirenOrderInteractor {
    fun quoteHistory(category: String, listener: OnHttpFinishedListener<Array<Quote>>)
}
