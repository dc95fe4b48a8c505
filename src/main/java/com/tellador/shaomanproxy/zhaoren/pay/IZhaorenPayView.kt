package com.tellador.shaomanproxy.zhaoren.pay

import android.content.Context

import tellador.smpApi.entity.Bills

/**
 * 找人支付的View
 * */
interface IZhaorenPayView {
    /**
     * 显示支付错误信息
     * */
    fun showPayError()

    /**
     * 显示支付成功
     * */
    fun showPaySuccess()

    /**
     * 初始化View的时候
     * */
    fun initView(bills: Bills, lastTime: Long)

    /**
     * 显示吐司的方法
     * @param [msg] 吐司的信息
     * */
    fun showToast(msg: String)

    /**
     * 获取View的Context
     * @return [Context]
     * */
    fun getViewContext(): Context
}
