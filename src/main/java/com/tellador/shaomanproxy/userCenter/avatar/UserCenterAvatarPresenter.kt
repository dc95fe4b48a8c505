/*
 * Replaces the avatar or background image in two steps: it uploads the local file with OssHelper,
 * then writes the returned URL to the user profile through the data manager. The loading view
 * covers only the upload. Res.userInfo changes only after the profile update succeeds, and then
 * the view is asked to redraw. init must precede updateAvatar, because a null data manager makes
 * the second step send nothing.
 */
package com.tellador.shaomanproxy.userCenter.avatar

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.data.LoadingViewHelper
import com.tellador.base.data.OssHelper

class UserCenterAvatarPresenter : IUserCenterAvatarPresenter {
    private var mView: IUserCenterAvatarView? = null
    private var mDataManager: IDataManager? = null
    override fun init(view: IUserCenterAvatarView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun updateAvatar(localPath: String, isBgAvatar: Boolean) {
        LoadingViewHelper().apply {
            show()
            // The object name is built from a folder prefix chosen by the image kind, together
            // with the local path.
            val file: String = OssHelper.createFileName(if (isBgAvatar) "bgAvatar/" else "avatar/", localPath)
            val ossHelper = OssHelper()
            // The callback dismisses the loading view on both outcomes before branching, so a
            // failed upload does not leave it showing.
            ossHelper.uploadFile(file, localPath) { success: Boolean, url: String ->
                dismiss()
                if (success) {
                    updateUserInfo(url, isBgAvatar)
                } else {
                    OssHelper.toastUploadFailed()
                }
            }
        }
    }

    private fun updateUserInfo(url: String, isBgAvatar: Boolean) {
        // The map key and the Res.userInfo field updated on success are chosen by the same flag,
        // so the server and the local copy change the same field.
        mDataManager?.updateUserInfo(
            mapOf(
                (if (isBgAvatar) "bgAvatar" else "avatar"
                        ) to url
            )
        )?.apply {
            this.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    if (isBgAvatar) {
                        Res.userInfo.bgAvatar = url
                    } else {
                        Res.userInfo.avatar = url
                    }
                    mView?.renderAvatar()
                }
            })
        }
    }

}
