/*
 * Screen callbacks passed to IUserCenterPresenter.init; none takes arguments.
 */
package com.tellador.shaomanproxy.userCenter

interface IUserCenterView {

    fun setFreeVip()
    fun showUpdateAgentCategorySuccess()
    fun renderUserInfo()

}
