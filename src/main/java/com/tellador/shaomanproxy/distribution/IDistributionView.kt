/*
 * Callbacks the presenter uses to fill the screen and confirm a bound pid.
 */
package com.tellador.shaomanproxy.distribution

import com.tellador.shaomanproxy.entity.multi.Distributions

interface IDistributionView {

    fun initView(distributions: Distributions)

    fun showPidSuccess(pid: String)

}
