package com.tellador.shaomanproxy.nav.me.meEdit

import com.tellador.shaomanproxy.entity.User

/**
 * Drives the profile edit screen between onCreate and onDestroy. submit takes the edited user
 * together with a local avatar file path.
 */
interface IMeEditPresenter {

    /**
     * 初始化方法
     */
    fun onCreate()

    /**
     * 显示选择头像的菜单
     */
    fun showAvatarPicker()

    /**
     * 显示选择性别的菜单
     */
    fun showSexPicker()

    /**
     * 显示选择星座的菜单
     */
    fun showConstellationPicker()

    /**
     * 显示选择年龄的菜单
     */
    fun showAgePicker()

    /**
     * 显示选择行业的菜单
     */
    fun showIndustryPicker()

    /**
     * 提交用户修改信息
     * @param user 修改后的用户信息
     * @param path 本地文件路径
     */
    fun submit(user: User, path: String)

    /**
     * 销毁
     */
    fun onDestroy()
}
