/*
 * Requests a verification code for the phone number with the given role and reports success or
 * failure to a listener.
 */
package com.tellador.shaomanproxy.login.loginVerify

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import rx.Observer

class LoginVerifySendInteractor: ILoginVerifySendInteractor{
    override fun send(userTel: String, verifyRole: Int, listener: ILoginVerifySendInteractor.OnFinishedListener) {
        val params= hashMapOf("userTel" to userTel,
                "verifyRole" to verifyRole.toString())
        DataManager().verifySend(params).subscribe(object : Observer<BaseEntity<Any>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<Any>) {
                // Only code 0 calls onSuccess, which the presenter turns into the resend
                // countdown; other codes are thrown from onNext.
                if (t.code==0)
                    listener.onSuccess()
                else
                    throw java.lang.RuntimeException("smserror")
            }

        })
    }

}
