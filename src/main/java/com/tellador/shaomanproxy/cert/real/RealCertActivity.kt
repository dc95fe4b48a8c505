/*
 * Real-name certification screen that serves as the view for RealCertPresenter. onCreate builds
 * the presenter over a CertInteractor and calls its onCreate, which calls initView back to wire
 * the clicks. Tapping the photo opens the picture selector, or, once a photo exists, offers a
 * re-upload or a preview. onActivityResult stores the picked photo's compressed path and displays
 * it. Submit passes the name, ID number and stored path to the presenter, which reports back
 * through showSubmitSuccess, showSubmitError or toastMsg.
 */
package com.tellador.shaomanproxy.cert.real

import android.content.Intent
import android.os.Bundle
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCImageDialog
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.interactor.cert.CertInteractor
import com.tellador.base.utils.GlideUtil
import kotlinx.android.synthetic.main.cert_real_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class RealCertActivity : BaseActivity(), IRealCertView {

    private lateinit var presenter: IRealCertPresenter
    /**
     * Stays empty until a photo is picked. While it is empty, a tap on the photo goes straight to
     * the picker. Submit passes it to the presenter unchanged.
     */
    private var photoPath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cert_real_activity)
        presenter = RealCertPresenter(this, CertInteractor())
        presenter.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter, so network callbacks that arrive later and go
        // through realCertView?. do nothing once the activity is gone.
        presenter.onDestroy()
    }

    override fun initView() {
        real_cert_title.setTitle("实名认证")
        real_cert_id_card_photo_iv.onClick {
            if (photoPath.isEmpty()) {
                presenter.openPictureSelector()
            } else {
                // ok opens the current photo in an image dialog, and cancel reopens the picker to
                // replace it.
                CCTipDialog(getContext(), "请选择...", object : CCTipDialog.OnTipDialogClickListener{
                    override fun ok() {
                        CCImageDialog(getContext(), photoPath)
                    }

                    override fun cancel() {
                        presenter.openPictureSelector()
                    }
                }).setLeftText("重新上传").setRightText("预览大图")
            }
        }

        weiren_cert_submit_btn.onClick {
            presenter.submit(this@RealCertActivity.real_cert_real_name_et.text.toString(),
                    real_cert_id_card_et.text.toString(),
                    photoPath)
        }
    }

    override fun getViewContext() = getContext()

    override fun showSubmitError() {
        toast("认证失败，请重试")
    }

    override fun showSubmitSuccess() {
        // Marks the shared user record as certified before the screen closes.
        Res.user.userCerted = 1
        toast("恭喜您！认证成功")
        finish()
    }

    override fun showCategorySuccess(category: String) {

    }

    override fun showCategoryError() {
        toast("发布失败，请重试")
    }

    override fun toastMsg(msg: String) {
        toast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or a null intent are ignored, and photoPath keeps its previous value.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val localMedia = PictureSelector.obtainMultipleResult(data)

                    // Only the first returned item is used, and its compressPath is taken because
                    // the presenter configures the selector with compress(true).
                    photoPath = localMedia[0].compressPath

                    GlideUtil.setImage(getContext(), photoPath, real_cert_id_card_photo_iv)
                }
            }

        }
    }
}
