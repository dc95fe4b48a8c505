/*
 * Contract for updating the user's avatar, last-used role and city, each reporting back through a
 * listener.
 */
package com.tellador.shaomanproxy.interactor.user

import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IUserInteractor {

    fun updateAvatar(avatar: String, listener: OnInteractorListener<String>)

    fun updateLastRole(role: Int, listener: OnInteractorListener<Any>)

    fun updateCity(listener: OnInteractorListener<String>)
}
