package com.tellador.shaomanproxy.userCenter.realCert

/**
 * 实名认证
 */
interface IRealCertView {

    /**
     * 提交成功后的回调
     */
    fun showSubmitSuccess()
}
