/*
 * Submits a business certification for the current user. The four business fields and the user id
 * from Res go in one map to a new DataManager request, and the server's message and payload reach
 * the listener unchanged.
 */
package com.tellador.shaomanproxy.interactor.user

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class CertInteractor : ICertInteractor {

    override fun businessCert(userBusinessName: String, userBusinessCode: String, userBusinessPersonName: String, userBusinessPersonIdCard: String, listener: OnInteractorListener<Any>) {
        // The map keys are fixed string literals that do not depend on the parameter names, so
        // renaming a parameter leaves the request unchanged.
        val map = hashMapOf(
                "userId" to Res.user.userId,
                "userBusinessName" to userBusinessName,
                "userBusinessCode" to userBusinessCode,
                "userBusinessPersonName" to userBusinessPersonName,
                "userBusinessPersonIdCard" to userBusinessPersonIdCard
        )

        DataManager().certBusiness(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg = msg, res = res)
            }
        }))
    }

}
