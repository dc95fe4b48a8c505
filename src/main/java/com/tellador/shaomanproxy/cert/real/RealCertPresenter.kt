/*
 * Presenter for real-name certification. It validates the form, opens a camera-based picture
 * selector and runs a two-step upload. submit checks, in order, that all fields are non-empty,
 * that the ID number passes verifyIdCard and that the name passes verifyUTF8, and it toasts the
 * first failure. When every check passes, it uploads the photo and then submits the certification
 * with the string the upload returned. The view reference is nullable and is cleared in onDestroy,
 * and the asynchronous callbacks re-read it each time.
 */
package com.tellador.shaomanproxy.cert.real

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.cert.ICertInteractor
import com.tellador.base.utils.VerifyUtil

/**
 * Kept as a nullable var so onDestroy can set it to null.
 */
class RealCertPresenter(private var realCertView: IRealCertView?,
                        private val certInteractor: ICertInteractor): IRealCertPresenter {

    override fun onCreate() {
        realCertView?.initView()
    }


    override fun openPictureSelector() {
        realCertView?.let {
            // The cast requires the view's context to be an Activity, otherwise it throws.
            // forResult sends the pick to that Activity's onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(it.getViewContext() as Activity)
                    .openCamera(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .sizeMultiplier(0.5f)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    override fun onDestroy() {
        realCertView = null
    }

    override fun submit(realName: String, idCard: String, path: String) {
        // Returns silently if onDestroy has already cleared the view.
        val view = realCertView ?: return
        // The branches are tried in order and stop at the first match. For example, an empty name
        // together with a malformed ID number produces only the incomplete-form toast.
        when {
            !VerifyUtil.isNotEmpty(arrayOf(realName, idCard, path)) -> {
                view.toastMsg("表单尚未填写完成")
            }
            !VerifyUtil.verifyIdCard(idCard) -> {
                view.toastMsg("身份证格式不合法")
            }
            !VerifyUtil.verifyUTF8(realName) -> {
                view.toastMsg("真实姓名不正确")
            }
            else -> {
                // Upload the photo first, then submit the certification with the returned image reference
                certInteractor.uploadImg(view.getViewContext(), path, realName, object : OnHttpFinishedListener<String>{
                    override fun onSuccess(res: String) {
                        // certReal receives the string returned by the upload, not the local file
                        // path.
                        certInteractor.certReal(realName, idCard, res, object : OnHttpFinishedListener<String>{
                            override fun onSuccess(res: String) {
                                // Reads the field again instead of using view, so a result that
                                // arrives after onDestroy is dropped.
                                realCertView?.showSubmitSuccess()
                            }

                            override fun onFailed(e: Throwable) {
                                e.printStackTrace()
                                realCertView?.showSubmitError()
                            }
                        })
                    }

                    // If the upload fails, certReal is never called, and the user sees the same
                    // error as for a failed certification.
                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                        realCertView?.showSubmitError()
                    }
                })

            }
        }
    }

}
