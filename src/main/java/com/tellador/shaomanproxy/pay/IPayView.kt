/*
 * Callbacks that bring an order's payment details and the payment outcome back to the screen.
 */
package com.tellador.shaomanproxy.pay

import com.tellador.base.entity.PayOrderInfo

interface IPayView {
    fun setPayOrderInfo(payOrderInfo: PayOrderInfo)
    fun showPayResult(isSuccess:Boolean, memo:String = "")
}
