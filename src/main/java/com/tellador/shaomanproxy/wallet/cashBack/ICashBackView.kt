/*
 * Callback through which the presenter hands the loaded cash-back list to the screen.
 */
package com.tellador.shaomanproxy.wallet.cashBack

import com.tellador.base.entity.CashBack

interface ICashBackView {
    fun setCashBackList(list: MutableList<CashBack>)
}
