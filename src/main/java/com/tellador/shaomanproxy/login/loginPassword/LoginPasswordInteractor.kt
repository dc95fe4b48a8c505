/*
 * Sends a phone number and a hashed password to the server to register a user or update a
 * password, stores the returned user in Res.user and passes its token to the listener.
 */
package com.tellador.shaomanproxy.login.loginPassword

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.base.utils.AESUtil
import rx.Observer

class LoginPasswordInteractor : ILoginPasswordInteractor {
    override fun setPassword(userTel: String, userPassword: String, listener: ILoginPasswordInteractor.OnFinishedListener) {
        // The raw password never goes into the map; only the output of AESUtil.md5Hex is sent.
        val map = hashMapOf<String, String>("userTel" to userTel,
                "userPassword" to AESUtil.md5Hex(userPassword))
        DataManager().userRegister(map).subscribe(object : Observer<BaseEntity<User>> {
            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<User>) {
                // A non-zero code counts as failure: RxJava 1 subscribe wraps the observer, so
                // this throw is routed to onError, which calls listener.onFailed.
                if (t.code != 0)
                    throw RuntimeException("registererrer")
                Res.user = t.data!!
                listener.onSuccess(Res.user.userToken)
            }

            override fun onCompleted() {
            }
        })
    }

    override fun updatePassword(userTel: String, userPassword: String, listener: ILoginPasswordInteractor.OnFinishedListener) {
        val map = hashMapOf<String, String>("userTel" to userTel,
                "userPassword" to AESUtil.md5Hex(userPassword))
        // No failure callback is passed here, so this path never calls listener.onFailed.
        DataManager().userUpdatePassword(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<User> {
            override fun onFinish(msg: String?, res: User?) {
                Res.user = res!!
                listener.onSuccess(Res.user.userToken)
            }
        }))
    }
}
