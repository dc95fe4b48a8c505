package com.tellador.shaomanproxy.userCenter.businessInfo

/**
 * 商家信息
 */
interface IBusinessInfoView{

    /**
     * 提交成功后的回调
     */
    fun showSubmitSuccess()
}
