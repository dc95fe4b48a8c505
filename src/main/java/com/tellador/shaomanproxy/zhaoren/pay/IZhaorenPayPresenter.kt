package com.tellador.shaomanproxy.zhaoren.pay

/**
 * 找人支付的Presenter
 * */
interface IZhaorenPayPresenter {
    /**
     * P层初始化
     * @param [orderId] 需要支付的订单的ID
     * */
    fun onCreate(orderId: String)

    /**
     * P层资源释放方法
     * */
    fun onDestroy()

    /**
     * 下一步去支付的方法
     * @param [payType] 支付方式 1=支付宝 2=微信
     * */
    fun pay(payType: Int)
}
