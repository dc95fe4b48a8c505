/*
 * Looks up a User by sending the token as "userToken" to DataManager.userDetail and passes the
 * result to the listener's onSuccess. A null user throws a NullPointerException; onFailed is never
 * called from this code.
 */
package com.tellador.shaomanproxy.hello

import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber

class HelloUserInteractor: IHelloUserInteractor {
    override fun findUser(userToken: String,listener: IHelloUserInteractor.OnFinishedListener) {
        val map = HashMap<String,String>()
        map["userToken"] = userToken
        DataManager().userDetail(map)
            .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<User> {
                override fun onFinish(msg: String?, t: User?) {
                    listener.onSuccess(t?: throw NullPointerException())
                }
            }))
    }
}
