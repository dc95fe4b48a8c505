/*
 * Calls the distribution screen makes into its presenter: lifecycle start, stop, and pid binding.
 */
package com.tellador.shaomanproxy.distribution

interface IDistributionPresenter {

    fun onCreate()

    fun onDestroy()

    fun addPid(pid:String)

}
