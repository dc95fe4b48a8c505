/*
 * Declares the follow operations. Results arrive asynchronously through each OnInteractorListener
 * rather than as return values, and the String from followService is a follow id.
 */
package com.tellador.shaomanproxy.interactor.follow

import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IFollowInteractor {

    fun followService(serviceId: String, listener: OnInteractorListener<String>)

    fun getServiceList(page: Int, listener: OnInteractorListener<List<User>>)

    fun unFollow(followId: String, listener: OnInteractorListener<Any>)
}
