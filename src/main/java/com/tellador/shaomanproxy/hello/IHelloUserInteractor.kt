/*
 * Contract for fetching a User by token. The listener receives the user on success or a Throwable
 * on failure.
 */
package com.tellador.shaomanproxy.hello

import com.tellador.shaomanproxy.entity.User

interface IHelloUserInteractor {
    interface OnFinishedListener{
        fun onSuccess(user: User)
        fun onFailed(e: Throwable)
    }

    fun findUser(userToken:String,listener: OnFinishedListener)
}
