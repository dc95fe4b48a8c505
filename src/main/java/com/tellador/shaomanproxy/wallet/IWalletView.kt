/*
 * Callback through which the presenter delivers loaded wealth to the wallet screen.
 */
package com.tellador.shaomanproxy.wallet

import com.tellador.base.entity.Wealth

interface IWalletView {
    fun setWealth(wealth: Wealth)
}
