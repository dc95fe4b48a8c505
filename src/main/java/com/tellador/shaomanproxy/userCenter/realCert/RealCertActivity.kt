/*
 * Lets the user take an ID card photo with the camera, enter a name and ID number, and submit them
 * through a RealCertPresenter created in fetchData. The photo path arrives in onActivityResult and
 * is kept in mPhotoPath, which decides whether tapping the photo opens an action sheet or goes
 * straight to the camera, and whether submit may proceed. On success the presenter calls
 * showSubmitSuccess, whose dialog, once dismissed, posts an update event and closes the screen.
 */
package com.tellador.shaomanproxy.userCenter.realCert

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import com.cazaea.sweetalert.SweetAlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.maple.msdialog.ActionSheetDialog
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.VerifyUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.real_cert_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

/**
 * 实名认证
 */
class RealCertActivity : BaseActivity(), IRealCertView {
    private var mPresenter: IRealCertPresenter? = null
    var mPhotoPath = ""
    /**
     * The presenter is detached before teardown, so a reply arriving later finds a null view and
     * does not touch this screen.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        real_cert_id_card_photo_iv.onClick {
            // A blank path means no photo has been taken yet, so the camera opens directly;
            // otherwise the sheet offers preview or retake.
            if (mPhotoPath.isNotBlank()) {
                val dialog = ActionSheetDialog(mContext)
                dialog.setTitle(
                    "身份证照片",
                    ContextCompat.getColor(dialog.mContext, R.color.gray_text),
                    0,
                    false
                )
                dialog.setCancelText(
                    "取消",
                    ContextCompat.getColor(dialog.mContext, R.color.blue),
                    0,
                    false
                )
                dialog.addSheetItem(
                    "预览",
                    ContextCompat.getColor(dialog.mContext, R.color.skyblue)
                ) {
                    // The preview shows the single stored photo at index 0, opened from the photo
                    // view.
                    MNImageBrowser.with(dialog.mContext)
                        .setCurrentPosition(0)
                        .setImageEngine(
                            GlideImageEngine
                        )
                        .setImageList(arrayListOf(mPhotoPath))
                        .show(real_cert_id_card_photo_iv)
                }
                dialog.addSheetItem(
                    "重新拍照上传", ContextCompat.getColor(dialog.mContext, R.color.skyblue)
                ) {
                    showCamera()
                }
                dialog.show()
            } else {
                showCamera()
            }
        }
        real_cert_submit_tv.onClick {
            val realName = real_cert_real_name_et.text.toString()
            val idCard = real_cert_id_card_et.text.toString()
            // The name and the ID number must both pass their checks; if either fails, this
            // handler does nothing more.
            if (VerifyUtil.verifyUTF8(realName) && VerifyUtil.verifyIdCard(idCard)) {
                if (mPhotoPath.isNotBlank()) {
                    // mPresenter is set in fetchData and cleared in onDestroy; outside that span
                    // the call is skipped.
                    mPresenter?.submitRealCert(realName, idCard, mPhotoPath)
                } else {
                    Toasty.normal(mContext, "尚未上传身份证照片").show()
                }
            }
        }
    }

    override fun fetchData() {
        mPresenter = RealCertPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
    }

    /**
     * 相机获取照片
     */
    fun showCamera() {
        // PictureSelector.create takes an Activity, which gets the result in onActivityResult
        // under PictureConfig.CHOOSE_REQUEST; that code must match the branch there.
        PictureSelector.create(mContext as Activity)
            .openCamera(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .minSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .enableCrop(true)
            .showCropFrame(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .withAspectRatio(4, 3)
            .previewImage(true)
            .isCamera(true)
            .sizeMultiplier(0.5f)
            .compress(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun showSubmitSuccess() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("实名认证信息提交成功")
            .setConfirmText("我知道了")
            .apply {
                setOnDismissListener {
                    // This runs on any dismissal of the dialog, not only the confirm button, and
                    // the event is posted before finish.
                    EventBus.getDefault().post(UserCenterActivity.UpdateUserInfoEvent())
                    finish()
                }
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, which leaves any earlier photo in place.
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    val media = list[0]
                    // compressPath is read because showCamera asks for compression, and
                    // single-selection mode means only the first item is used.
                    mPhotoPath = media.compressPath
                    GlideUtil.setImage(real_cert_id_card_photo_iv, mPhotoPath)
                }
            }
        }
    }

    override fun attachLayoutId(): Int = R.layout.real_cert_activity
}
