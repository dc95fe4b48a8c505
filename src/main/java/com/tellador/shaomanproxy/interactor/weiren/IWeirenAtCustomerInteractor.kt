/*
 * Declares the arrival-at-customer call for a serving, with a completion callback.
 */
package com.tellador.shaomanproxy.interactor.weiren

interface IWeirenAtCustomerInteractor {
    fun atCustomer(servingId: String, listener: OnFinishedListener)

    interface OnFinishedListener {
        fun onFinish()
    }
}
