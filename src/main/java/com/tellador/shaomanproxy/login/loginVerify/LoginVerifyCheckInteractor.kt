/*
 * Sends the phone number and entered code to the server's verify-check call and reports the
 * outcome to a listener.
 */
package com.tellador.shaomanproxy.login.loginVerify

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import rx.Observer

class LoginVerifyCheckInteractor:ILoginVerifyCheckInteractor{
    override fun check(userTel: String, verify: String, listener: ILoginVerifyCheckInteractor.OnFinishedListener) {
        val params= hashMapOf("userTel" to userTel,
                    "verifyCode" to verify)
        DataManager().verifyCheck(params).subscribe(object : Observer<BaseEntity<Any>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<Any>) {
                // Only response code 0 counts as success; any other code is thrown as an exception
                // from onNext instead of calling the listener directly.
                if (t.code==0)
                    listener.onSuccess()
                else
                    throw java.lang.RuntimeException("checkerror")
            }

        })
    }
}
