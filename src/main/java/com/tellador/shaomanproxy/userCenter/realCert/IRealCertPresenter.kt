package com.tellador.shaomanproxy.userCenter.realCert

import com.tellador.base.data.IDataManager

/**
 * 实名认证
 */
interface IRealCertPresenter {
    /**
     * @param view view
     * @param dataManager 数据
     */
    fun init(view: IRealCertView, dataManager: IDataManager)

    /**
     * 释放View
     */
    fun destroy()

    /**
     * 提交实名认证
     * @param realName 真实姓名
     * @param idCard 身份证号码
     * @param photoPath 身份证照片
     */
    fun submitRealCert(realName: String, idCard: String, photoPath: String)
}
