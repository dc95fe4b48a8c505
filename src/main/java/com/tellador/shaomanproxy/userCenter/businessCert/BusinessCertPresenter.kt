/*
 * Passes the form fields to IDataManager.submitBusinessCert and, when the response succeeds, marks
 * the shared Res.userInfo as certified before telling the view. init must come before
 * submitBusinessCert. destroy clears both references, so later calls and callbacks reach nothing.
 */
package com.tellador.shaomanproxy.userCenter.businessCert

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.RespEntity

class BusinessCertPresenter : IBusinessCertPresenter {
    private var mView: IBusinessCertView? = null
    private var mDataManager : IDataManager? = null

    override fun init(view: IBusinessCertView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun submitBusinessCert(businessName: String, businessCode: String, farenName: String, farenIdCard: String) {
        // If the data manager is gone or returns no observable, nothing is subscribed and no
        // callback follows.
        mDataManager?.apply {
            submitBusinessCert(businessName, businessCode, farenName, farenIdCard)
                ?.apply {
                    subscribe(
                        BaseObserver<Any>(true)
                            .apply {

                                onSuccess {
                                    // The flag is set even when the view was already destroyed; in
                                    // that case only the dialog is skipped.
                                    Res.userInfo.businessCerted = true
                                    mView?.showBusinessCertSuccess()
                                }
                            }
                    )
                }
        }
    }

}
