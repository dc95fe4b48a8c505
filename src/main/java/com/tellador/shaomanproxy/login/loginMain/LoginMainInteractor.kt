/*
 * Posts the phone number to the user-check endpoint and maps the reply onto the listener. Code 0
 * becomes onSuccess(1), meaning the user exists, and any other code becomes onSuccess(2). Stream
 * errors go to onFailed.
 */
package com.tellador.shaomanproxy.login.loginMain

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import rx.Observer

class LoginMainInteractor : ILoginMainInteractor {
    override fun checkUser(userTel: String, listener: ILoginMainInteractor.OnFinishedListener) {
        val params = hashMapOf("userTel" to userTel)
        DataManager().userCheck(params).subscribe(object : Observer<BaseEntity<Any>> {
            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<Any>) {
                // Only code 0 counts as an existing user, and onUserBlocked is never called from
                // this class.
                if (t.code == 0) {
                    listener.onSuccess(1)
                } else {
                    listener.onSuccess(2)
                }
            }

            override fun onCompleted() {
            }
        })
    }
}
