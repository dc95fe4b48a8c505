// Stand-in for EaseUI (com.hyphenate.easeui), the EaseMob chat UI module, which is not served on
// Maven Central. Shared by the two chat fragments: the name shown for a chat user.
package com.hyphenate.easeui.ui

import com.hyphenate.easeui.EaseUI

/** The nickname from the app's profile provider, else the user name itself. */
internal fun easeDisplayName(username: String?): String {
    if (username == null) return ""
    val nickname = EaseUI.getInstance().userProfileProvider?.getUser(username)?.nickname
    return if (nickname.isNullOrEmpty()) username else nickname
}
