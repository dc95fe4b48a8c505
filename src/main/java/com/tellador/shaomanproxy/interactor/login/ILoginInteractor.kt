/*
 * Declares the role-setting call, whose outcome comes back through a listener.
 */
package com.tellador.shaomanproxy.interactor.login

import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface ILoginInteractor {

    fun setRole(role: Int, listener: OnInteractorListener<Any>)

}
