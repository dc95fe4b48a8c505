/*
 * Declares the distribution operations as listener-based calls: none returns a value, and each
 * result arrives later through its OnInteractorListener.
 */
package com.tellador.shaomanproxy.interactor.distribution

import com.tellador.shaomanproxy.entity.Distribution
import com.tellador.shaomanproxy.entity.multi.Distributions
import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface IDistributionInteractor {

    fun list(page: Int, listener: OnInteractorListener<List<Distribution>>)

    fun info(listener: OnInteractorListener<Distributions>)

    fun add(pid: String, listener: OnInteractorListener<Any>)

}
