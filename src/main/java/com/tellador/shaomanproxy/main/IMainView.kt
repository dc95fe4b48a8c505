/*
 * Declares what the main screen presenter can ask of its view: user info, fragments, the top-right
 * menu, category, red point, loading errors, voice status and VIP success.
 */
package com.tellador.shaomanproxy.main

import android.content.Context

interface IMainView {
    fun getViewContext(): Context
    /**
     * 展示用户信息
     */
    fun showUserInfo(nickName: String,avatar:String)

    /**
     * 初始化fragment
     */
    fun initFragment()

    //切换Fragment
    fun changeFragmentIndex(index: Int)

    //显示右上角菜单
    fun showTopRightMenu()

    //设置当前分类
    fun setCategory(category: String)

    fun initView()

    fun showLoadingError()

    fun showRedPoint()

    fun hideRedPoint()

    /**
     * MainPresenter passes false when restoring the saved status on resume and keeps the default
     * true when the user toggles voice.
     */
    fun changeVoiceStatus(status: String, isToast: Boolean = true)

    fun showVipSuccess()

}
