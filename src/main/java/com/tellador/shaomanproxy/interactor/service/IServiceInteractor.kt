/*
 * Contract for paging through the users offering services in a category under several filter
 * values, and for counting that category's services, each answered through a listener.
 */
package com.tellador.shaomanproxy.interactor.service

import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IServiceInteractor {

    fun getServiceList(category: String, city: Int, vip: Int, cert: Int, score: Int, count: Int, page: Int,
                       listener: OnInteractorListener<List<User>>)

    fun getServiceCount(category: String, listener: OnInteractorListener<Int>)
}
