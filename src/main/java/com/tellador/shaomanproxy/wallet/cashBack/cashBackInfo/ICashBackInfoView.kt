/*
 * View callback told which list position was cashed successfully.
 */
package com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo

interface ICashBackInfoView {

    fun showCashSuccess(pos: Int)
}
