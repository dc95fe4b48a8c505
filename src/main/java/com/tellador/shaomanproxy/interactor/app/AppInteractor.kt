/*
 * Asks the server for the app version with an empty parameter map and tells the listener, always
 * through onSuccess, whether the reported version matches a fixed value.
 */
package com.tellador.shaomanproxy.interactor.app

import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class AppInteractor {
    fun appVersion(listener: OnInteractorListener<in Boolean>) {
        DataManager().appVersion(HashMap<String, String>())
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<HashMap<String, String>> {
                    override fun onFinish(msg: String?, res: HashMap<String, String>?) {
                        // Exact string match, so "1.0.0" gives true and "1.0.1" or "1.0" give
                        // false; a null result map or a missing version entry throws instead of
                        // reaching the listener.
                        if (res!!["version"]!! == "1.0.0") {
                            listener.onSuccess(msg, true)
                        } else {
                            listener.onSuccess(msg, false)
                        }
                    }

                }))
    }
}
