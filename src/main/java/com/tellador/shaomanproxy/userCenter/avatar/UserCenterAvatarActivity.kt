/*
 * Screen that previews either the user's avatar or the profile background image, chosen by an
 * intent extra, and lets the user replace it. The menu opens an action sheet, and the sheet opens
 * a camera or gallery picker with cropping. The picker's result comes back through
 * onActivityResult, and the compressed path goes to the presenter created in fetchData. When the
 * presenter reports success, renderAvatar redraws the preview and posts events so that other
 * screens reload user info.
 */
package com.tellador.shaomanproxy.userCenter.avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.maple.msdialog.ActionSheetDialog
import com.tellador.base.common.Res
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.userCenter.userEditor.UserEditorActivity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class UserCenterAvatarActivity : BaseActivity(), IUserCenterAvatarView {
    /**
     * Holds INTENT_PREVIEW_AVATAR or INTENT_PREVIEW_BG_AVATAR from the launch intent, or 0 when
     * the extra is missing. It decides which image is shown and which profile field an upload
     * replaces.
     */
    private var mPreviewType: Int = 0

    companion object {
        private const val INTENT_PREVIEW_TYPE = "previewType"

        /**
         * 预览头像
         */
        private const val INTENT_PREVIEW_AVATAR = 1

        /**
         * 预览个人主页背景图
         */
        private const val INTENT_PREVIEW_BG_AVATAR = 2

        /**
         * 开启我的头像预览界面
         */
        fun openAvatarPreview(context: Context) {
            context.startActivity<UserCenterAvatarActivity>(Pair(INTENT_PREVIEW_TYPE, INTENT_PREVIEW_AVATAR))
        }

        /**
         * 开启个人展示背景图预览界面
         */
        fun openBgAvatarPreview(context: Context) {
            context.startActivity<UserCenterAvatarActivity>(Pair(INTENT_PREVIEW_TYPE, INTENT_PREVIEW_BG_AVATAR))
        }
    }

    /**
     * Created in fetchData and released in onDestroy; a picker result that arrives while it is
     * null is dropped.
     */
    private var mPresenter: IUserCenterAvatarPresenter? = null
    /**
     * Crop aspect ratio passed to the picker: 1:1 for the avatar, changed to 3:4 in initView for
     * the background image.
     */
    private var mAspectX: Int = 1
    private var mAspectY: Int = 1

    /**
     * Releases the presenter's references to this screen before the activity is torn down.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.user_center_avatar_back_iv).onClick {
            finish()
        }
        mPreviewType = mContext.intent.getIntExtra(INTENT_PREVIEW_TYPE, 0)
        // Background mode also renames the title and switches the crop ratio to 3:4 before any
        // picker can be opened from the menu.
        if (mPreviewType == INTENT_PREVIEW_BG_AVATAR) {
            findViewById<TextView>(R.id.user_center_avatar_title_tv).text = UserInfo.agentTitle + "展示个人主页"
            mAspectX = 3
            mAspectY = 4
        }
        findViewById<ImageView>(R.id.user_center_avatar_menu_iv).onClick {
            // Builds a two-item sheet: the camera entry calls showImagePicker(true), and the album
            // entry calls showImagePicker(false).
            ActionSheetDialog(mContext).let {
                it.setTitle("选择新的图片", ContextCompat.getColor(it.mContext, R.color.gray_text), 0, false)
                it.setCancelText("取消", ContextCompat.getColor(it.mContext, R.color.blue), 0, false)
                it.addSheetItem(
                    "相机拍照",
                    ContextCompat.getColor(it.mContext, R.color.skyblue),
                    {
                        showImagePicker(true)
                    })
                it.addSheetItem(
                    "从相册选择",
                    ContextCompat.getColor(it.mContext, R.color.skyblue),
                    {
                        showImagePicker(false)
                    })
                it.show()
            }
        }
        // Only INTENT_PREVIEW_AVATAR shows the avatar; any other type, including a missing extra,
        // shows the background image.
        findViewById<ImageView>(R.id.user_center_avatar_preview_iv).let {
            GlideUtil.setImage(
                it,
                if (mPreviewType == INTENT_PREVIEW_AVATAR) Res.userInfo.avatar else Res.userInfo.bgAvatar
            )
        }
    }

    override fun fetchData() {
        mPresenter = UserCenterAvatarPresenter().apply {
            init(this@UserCenterAvatarActivity, DataManagerFactory.getDataManager())
        }
    }

    /**
     * Called by the presenter after the server accepted the new URL and Res.userInfo was updated,
     * so it reads the fresh value.
     */
    override fun renderAvatar() {
        GlideUtil.setImage(
            findViewById(R.id.user_center_avatar_preview_iv),
            if (mPreviewType == INTENT_PREVIEW_AVATAR) Res.userInfo.avatar else Res.userInfo.bgAvatar
        )
        // The user center always reloads. The editor and main screens are notified only for avatar
        // changes, not for background images.
        EventBus.getDefault().post(UserCenterActivity.UpdateUserInfoEvent())
        if (mPreviewType == INTENT_PREVIEW_AVATAR) {
            EventBus.getDefault().post(UserEditorActivity.UpdateAvatarEvent())
            EventBus.getDefault().post(CommonMainActivity.UpdateUserInfoEvent())
        }
    }

    /**
     * The if/else yields the camera or gallery builder, and apply configures whichever was chosen:
     * one image only, crop at mAspectX:mAspectY, compression on. The result returns to
     * onActivityResult under CHOOSE_REQUEST.
     */
    private fun showImagePicker(cameraOnly: Boolean = false) {
        if (cameraOnly) {
            PictureSelector.create(mContext).openCamera(PictureMimeType.ofImage())
        } else {
            PictureSelector.create(mContext).openGallery(PictureMimeType.ofImage())
        }.apply {
            maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .showCropFrame(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .withAspectRatio(mAspectX, mAspectY)
                .previewImage(true)
                .isCamera(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun attachLayoutId(): Int = R.layout.user_center_avatar_activity

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and other request codes. With single selection the first entry
        // is the chosen image, and its compressed path is uploaded, marked as a background image
        // only in background mode.
        if (Activity.RESULT_OK == resultCode && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data != null) {
                mPresenter?.updateAvatar(
                    PictureSelector.obtainMultipleResult(data)[0].compressPath,
                    mPreviewType == INTENT_PREVIEW_BG_AVATAR
                )
            }
        }
    }

}
