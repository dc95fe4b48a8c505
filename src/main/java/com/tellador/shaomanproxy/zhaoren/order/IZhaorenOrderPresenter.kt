/*
 * Lifecycle calls the order screen makes into its presenter: onCreate at start and onDestroy at
 * teardown.
 */
package com.tellador.shaomanproxy.zhaoren.order

interface IZhaorenOrderPresenter {
    fun onCreate()
    fun onDestroy()
}
