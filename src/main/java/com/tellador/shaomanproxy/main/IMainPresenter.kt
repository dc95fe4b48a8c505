/*
 * Declares the actions the main screen presenter handles, from lifecycle callbacks to category,
 * voice and VIP requests.
 */
package com.tellador.shaomanproxy.main

interface IMainPresenter {
    fun setTopRightMenu()

    /**
     * 显示分类的选择器
     */
    fun showCategoryPicker()

    fun onCreate()

    fun onResume()

    fun onDestroy(role: Int)

    fun changeVoiceStatus()

    fun joinVip()

}
