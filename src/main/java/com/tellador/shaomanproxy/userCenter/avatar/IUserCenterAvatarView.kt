/*
 * Callback the avatar presenter uses to redraw after the profile image changes.
 */
package com.tellador.shaomanproxy.userCenter.avatar

interface IUserCenterAvatarView {
    fun renderAvatar()
}
