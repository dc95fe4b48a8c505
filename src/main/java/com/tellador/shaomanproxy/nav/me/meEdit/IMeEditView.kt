package com.tellador.shaomanproxy.nav.me.meEdit

import android.content.Context
import com.tellador.shaomanproxy.entity.User

/**
 * Screen side of the edit flow. Picker choices arrive as display strings, and showLoading and
 * dismissLoading bracket a submit.
 */
interface IMeEditView {

    /**
     * 获得上下文
     */
    fun getViewContext(): Context

    /**
     * 初始化视图
     */
    fun initView()

    /**
     * 设置性别
     * @param sex 性别
     */
    fun setSex(sex: String)

    /**
     * 设置星座
     * @param constellation 星座
     */
    fun setConstellation(constellation: String)

    /**
     * 设置年龄
     * @param age 年龄
     */
    fun setAge(age: String)

    /**
     * 设置行业
     * @param industry 行业
     */
    fun setIndustry(industry: String)

    /**
     * 加载动画
     */
    fun showLoading()

    /**
     * 停止动画
     */
    fun dismissLoading()

    /**
     * 提交成功
     * @param user 更新后的用户信息
     */
    fun submitSuccess(user: User)

    /**
     * 提交错误
     */
    fun submitError()

}
