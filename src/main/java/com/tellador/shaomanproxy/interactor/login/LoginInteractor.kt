/*
 * Sends the chosen role for the current user through DataManager and forwards completion to the
 * listener.
 */
package com.tellador.shaomanproxy.interactor.login

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class LoginInteractor : ILoginInteractor {

    override fun setRole(role: Int, listener: OnInteractorListener<Any>) {
        // The role is sent as its decimal string, so role 1 becomes "userRole" to "1"; the user id
        // is read from Res.user at call time.
        val map = hashMapOf<String, String>("userId" to Res.user.userId,
                "userRole" to role.toString())
        DataManager()
                .userSetRole(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
                    override fun onFinish(msg: String?, res: Any?) {
                        listener.onSuccess(msg, res)
                    }
                }))
    }
}
