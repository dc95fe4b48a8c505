/*
 * Holds string keys and values prefixed SP_, used for the voice setting and the token. It also
 * holds fixed addresses of the H5 help, legal, reward and video pages opened from the app.
 */
package com.tellador.base.common

object Constants {

    const val SP_VOICE_KEY = "sp_voice_key"
    const val SP_VOICE_OFF = "sp_voice_off"
    const val SP_VOICE_ON = "sp_voice_on"
    const val SP_TOKEN_KEY = "sp_token_key"

    const val H5_USER_GUIDE_URL = "http://h5.example/webpage/yonghuzhinan.html"
    const val H5_CUSTOMER_CARE_URL = "http://h5.example/webpage/kefuzhongxin.html"
    const val H5_ABOUT_TELLADOR_URL = "http://h5.example/webpage/guanyushaoman.html"
    const val H5_BUSINESS_CERT_ROLE_URL = "http://h5.example/webpage/daibanxieyi.html"
    const val H5_LEGAL_PROVISION_URL = "http://h5.example/webpage/falvtiaokuan.html"
    const val H5_RECOMMEND_REWARD_URL = "http://h5.example/webpage/tuijianyoujiang.html"
    const val H5_SHORT_VIDEO_URL = "http://h5.example/webpage/xiaoshipin.html"
    const val H5_WALLET_WEALTH_TIP_URL = "http://h5.example/webpage/changjianwenti.html"

    /**
     * This is a function rather than a const because the invite link embeds the current user's id
     * from Res, read fresh on each call.
     */
    fun H5_SHARE_URL(): String = "http://invite.example/mobapi/invite?userId=${Res.userInfo.id}"
}
