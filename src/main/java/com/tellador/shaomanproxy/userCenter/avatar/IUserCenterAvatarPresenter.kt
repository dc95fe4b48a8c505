/*
 * Presenter contract for uploading a new avatar or background image; call init before updateAvatar
 * and destroy to release the view.
 */
package com.tellador.shaomanproxy.userCenter.avatar

import com.tellador.base.data.IDataManager

interface IUserCenterAvatarPresenter {
    fun init(view: IUserCenterAvatarView, dataManager: IDataManager)
    fun destroy()

    fun updateAvatar(localPath: String, isBgAvatar: Boolean)
}
