/*
 * Edits a company introduction and a gallery of company photos, both prefilled from Res.userInfo,
 * and sends them to the presenter created in fetchData. Photos come from PictureSelector, which an
 * action sheet opens either for the camera or for the gallery. Results arrive in onActivityResult
 * and are appended to the PhotoRecyclerView, and that list is what gets submitted. The presenter
 * is released in onDestroy, and dismissing the success dialog closes the screen.
 */
package com.tellador.shaomanproxy.userCenter.businessInfo

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cazaea.sweetalert.SweetAlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.maple.msdialog.ActionSheetDialog
import com.tellador.base.common.Res
import com.tellador.base.data.DataManagerFactory
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.ui.widget.PhotoRecyclerView
import es.dmoral.toasty.Toasty
import android.support.v4.content.ContextCompat
import org.jetbrains.anko.onClick

/**
 * 企业介绍界面
 */
class BusinessInfoActivity : BaseActivity(), IBusinessInfoView {
    private var mPresenter : IBusinessInfoPresenter? = null

    /**
     * Rebuilt from the compressed paths of each picker result, so it holds only the latest batch,
     * not earlier batches or the prefilled photos.
     */
    private val mPhotoPathList = mutableListOf<String>()

    override fun onDestroy() {
        mPresenter?.apply {
            destroy()
        }
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        findViewById<EditText>(R.id.business_info_introduce_et).setText(Res.userInfo.businessIntroduce)

        // Puts the cursor after the prefilled text; when the introduction is empty the position is
        // 0.
        findViewById<EditText>(R.id.business_info_introduce_et).setSelection(Res.userInfo.businessIntroduce.length)

        val localMediaList = mutableListOf<LocalMedia>()

        // Stored photo paths are wrapped as LocalMedia with only path set, so the recycler shows
        // existing photos alongside newly picked ones.
        Res.userInfo.businessPhoto.forEach {
            localMediaList.add(
                LocalMedia().apply {
                    path = it
                })
        }

        findViewById<PhotoRecyclerView>(R.id.business_info_photo_rv).setData(localMediaList)

        findViewById<TextView>(R.id.business_info_submit_tv).onClick {
            val businessIntroduce = findViewById<EditText>(R.id.business_info_introduce_et).text.toString()

            // Read at tap time, so it holds the prefilled photos plus every batch that
            // onActivityResult has added.
            val dataLocalMedia = findViewById<PhotoRecyclerView>(R.id.business_info_photo_rv).localMediaList

            // The picker caps each pick at 9, but batches add up. For example, 6 stored photos
            // plus 5 new ones gives 11, which shows this toast and sends nothing.
            if (dataLocalMedia.size > 9) {
                Toasty.normal(mContext, "最多只能上传9张企业形象图片").show()
            } else {
                mPresenter?.submitBusinessInfo(businessIntroduce, dataLocalMedia)
            }
        }

        findViewById<ImageView>(R.id.business_info_photo_add_iv).onClick {
            ActionSheetDialog(mContext).apply {
                setTitle(
                    "上传企业形象图片",
                    ContextCompat.getColor(mContext, R.color.gray_text),
                    0,
                    false
                )
                setCancelText(
                    "取消",
                    ContextCompat.getColor(mContext, R.color.blue),
                    0,
                    false
                )
                addSheetItem(
                    "相机拍照",
                    ContextCompat.getColor(mContext, R.color.skyblue),
                    ActionSheetDialog.OnSheetItemClickListener {
                        // The camera option passes true, which also turns on cropping in
                        // showImagePicker; the gallery option uses the default false.
                        showImagePicker(true)
                    }
                )
                addSheetItem(
                    "从相册选择",
                    ContextCompat.getColor(mContext, R.color.skyblue),
                    ActionSheetDialog.OnSheetItemClickListener {
                        showImagePicker()
                    }
                )
            }.show()
        }
    }

    override fun fetchData() {
        mPresenter = BusinessInfoPresenter().apply {
            init(this@BusinessInfoActivity, DataManagerFactory.getDataManager())
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.business_info_activity
    }

    override fun showSubmitSuccess() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("企业风采提交成功")
            .setConfirmText("我知道了")
            .apply {
                setOnDismissListener {
                    finish()
                }
            }
            .show()
    }

    /**
     * Builds one PictureSelector request from either the camera or the gallery with the same
     * options, except that cropping is on only for the camera. The result comes back to
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    fun showImagePicker(cameraOnly : Boolean = false) {
        (if (cameraOnly) {
            PictureSelector.create(mContext).openCamera(PictureMimeType.ofImage())
        } else {
            PictureSelector.create(mContext).openGallery(PictureMimeType.ofImage())
        }).maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .enableCrop(cameraOnly)// 是否裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框
            .rotateEnabled(true)// 裁剪是否可旋转图片
            .scaleEnabled(true)// 裁剪是否可放大缩小图片
            .previewImage(true)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
            .compress(true)// 是否压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and missing data are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // addData appends rather than replaces, which is why the submit check counts the whole
            // list.
            findViewById<PhotoRecyclerView>(R.id.business_info_photo_rv).addData(PictureSelector.obtainMultipleResult(data))

            mPhotoPathList.clear()
            PictureSelector.obtainMultipleResult(data).forEach {
                mPhotoPathList.add(it.compressPath)
            }
        }
    }

}
