package com.tellador.shaomanproxy.nav.me.meEdit

import com.tellador.base.data.LoadingViewHelper
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.AvatarDialog
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.user.UserInteractor
import com.tellador.shaomanproxy.nav.me.interactor.MeInteractor
import com.tellador.base.utils.GlideUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MeAvatarActivity : BaseActivity() {

    /**
     * Compressed local path of the last picked image. It stays empty until a pick returns.
     */
    private var avatar: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_avatar_activity)
        initViews()
    }

    /**
     * Shows the current avatar from Res.user, then wires the back and menu buttons.
     */
    private fun initViews() {
        // 设置头像
        GlideUtil.setImage(getContext(), Res.user.userAvatar, this.findViewById(R.id.me_avatar_iv))
        // 关闭事件
        this.findViewById<ImageView>(R.id.me_avatar_back_iv).onClick {
           finish()
        }
        // 菜单事件
        this.findViewById<ImageView>(R.id.me_avatar_menu_iv).onClick {
            // Camera and gallery use identical single-pick, 1:1 crop and compress settings and the
            // same request code, PictureConfig.CHOOSE_REQUEST. Change both together, and keep
            // onActivityResult matching that code.
            AvatarDialog(getContext(), object : AvatarDialog.OnAvatarDialogClickListener {
                override fun onCamera() {
                    PictureSelector.create(getContext())
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(1) // 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .enableCrop(true)// 是否裁剪 true or false
                        .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如果要剪切功能 加载大图 传1
                        .compress(true)// 是否压缩 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun onPhoto() {
                    PictureSelector.create(getContext())
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1) // 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .enableCrop(true)// 是否裁剪 true or false
                        .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如果要剪切功能 加载大图 传1
                        .compress(true)// 是否压缩 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the avatar and the screen unchanged.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // SINGLE mode with minSelectNum(1) yields one entry. Its compressPath is used
                    // because compress(true) is set, and that file is what gets uploaded.
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    avatar = list[0].compressPath
                    // The loading dialog spans both steps: the OSS upload, then updateAvatar with
                    // the returned URL.
                    val loading: LoadingViewHelper = LoadingViewHelper()
                    loading.show()
                    MeInteractor().uploadAvatar(getContext(), avatar, object : OnHttpFinishedListener<String> {
                        override fun onSuccess(res: String) {
                            // The uploaded URL is saved to the profile before the local user
                            // changes.
                            UserInteractor().updateAvatar(res, object : OnInteractorListener<String> {
                                override fun onSuccess(msg: String?, res: String?) {
                                    loading.dismiss()
                                    // The local user and the displayed image both take the URL
                                    // returned by updateAvatar.
                                    Res.user.userAvatar = res!!
                                    GlideUtil.setImage(getContext(), res, this@MeAvatarActivity.findViewById(R.id.me_avatar_iv))
                                    toast("更新成功")
                                }
                            })
                        }

                        // Reached when the OSS upload fails. The dialog is dismissed before the
                        // toast.
                        override fun onFailed(e: Throwable) {
                            loading.dismiss()
                            e.printStackTrace()
                            toast("更新失败")
                        }
                    })
                }
            }
        }
    }


}
