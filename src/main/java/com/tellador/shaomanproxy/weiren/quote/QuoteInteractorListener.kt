/*
 * Listener for interactor results whose onSuccess accepts any message and result and does nothing.
 */
package com.tellador.shaomanproxy.weiren.quote

import com.tellador.shaomanproxy.interactor.OnInteractorListener

class QuoteInteractorListener: OnInteractorListener<Any> {
    override fun onSuccess(msg: String?, res: Any?) {
    }
}
