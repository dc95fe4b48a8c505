/*
 * Uploads the ID card photo to OSS under the idcardphoto/ prefix, then sends the name, ID number
 * and returned URL to submitRealCert on the data manager. On success it marks the cached user as
 * certified and notifies the view.
 */
package com.tellador.shaomanproxy.userCenter.realCert

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.data.LoadingViewHelper
import com.tellador.base.data.OssHelper

/**
 * 实名认证
 */
class RealCertPresenter : IRealCertPresenter {
    private var mView: IRealCertView? = null
    private var mDataManager: IDataManager? = null
    override fun init(view: IRealCertView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun submitRealCert(realName: String, idCard: String, photoPath: String) {
        val dlg = LoadingViewHelper()
        dlg.show()
        OssHelper().uploadFile(
            OssHelper.createFileName("idcardphoto/", photoPath),
            photoPath
        ) { success, remoteUrl ->
            dlg.dismiss()
            if (success) {
                submit(realName, idCard, remoteUrl)
            } else {
                OssHelper.toastUploadFailed()
            }
        }
    }

    private fun submit(realName: String, idCard: String, photoUrl: String) {
        val observable = mDataManager?.submitRealCert(realName, idCard, photoUrl)
        observable?.let { ob ->
            ob.subscribe(
                BaseObserver<Any>(true)
                    .apply {
                        onSuccess {
                            // realCerted is set only after the server accepts the submission; a
                            // failed upload never reaches this point.
                            Res.userInfo.realCerted = true
                            mView?.showSubmitSuccess()
                        }
                    }
            )
        }
    }
}
