/*
 * An interactor callback whose success handler ignores both the message and the result.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.tellador.shaomanproxy.interactor.OnInteractorListener

class ZhaorenQuoteDetailCreateListener : OnInteractorListener<Any> {

    override fun onSuccess(msg: String?, res: Any?) {

    }
}
