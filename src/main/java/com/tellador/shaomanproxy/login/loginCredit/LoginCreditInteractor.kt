/*
 * Sends the phone number and the MD5 hex of the password to the login endpoint. On code 0 it
 * stores the returned user in Res and passes that user's token to the listener.
 */
package com.tellador.shaomanproxy.login.loginCredit

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.base.utils.AESUtil
import rx.Observer

class LoginCreditInteractor : ILoginCreditInteractor{
    override fun login(userTel: String, userPassword: String, listener: ILoginCreditInteractor.OnFinishedListener) {
        val params = hashMapOf("userTel" to userTel,"userPassword" to AESUtil.md5Hex(userPassword))
        DataManager().userLogin(params).subscribe(object : Observer<BaseEntity<User>> {
            // Every stream error is reported as a password error, so onFailed is never called from
            // this class.
            override fun onError(e: Throwable) {
                listener.onPasswordErrorFailed()
            }

            override fun onNext(t: BaseEntity<User>) {
                // A nonzero code throws here. RxJava 1's subscribe wrapper routes a throw from
                // onNext to onError, so this case also ends in onPasswordErrorFailed.
                if (t.code == 0) {
                    Res.user = t.data!!
                    listener.onSuccess(Res.user.userToken)
                } else throw RuntimeException("crediterror")
            }
            override fun onCompleted() {
            }
        })
    }
}
