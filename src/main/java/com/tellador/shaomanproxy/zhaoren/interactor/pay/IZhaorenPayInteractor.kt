/*
 * Declares the payment steps: fetch the bill for an order, get payment parameters for a bill and
 * pay type as a string map, and check a bill's payment.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.pay

import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import tellador.smpApi.entity.Bills

interface IZhaorenPayInteractor {
    fun getPayOrderInfo(billsId: String, payType: Int, listener: OnHttpFinishedListener<in HashMap<String, String>>)
    fun getBills(orderId: String, listener: OnHttpFinishedListener<in Bills>)
    fun checkPay(billsId: String, listener: OnHttpFinishedListener<in String>)
}
