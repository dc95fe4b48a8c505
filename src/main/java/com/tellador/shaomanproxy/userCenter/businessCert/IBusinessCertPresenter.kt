/*
 * Contract for the certification presenter: call init first, then submitBusinessCert any number of
 * times, and destroy last.
 */
package com.tellador.shaomanproxy.userCenter.businessCert

import com.tellador.base.data.IDataManager

interface IBusinessCertPresenter {
    fun init(view: IBusinessCertView, dataManager : IDataManager)

    fun destroy()

    fun submitBusinessCert(businessName: String, businessCode: String, farenName: String, farenIdCard: String)
}
