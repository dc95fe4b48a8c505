/*
 * Drives the phone-entry screen. It validates the number prefix by prefix while it is typed,
 * toggling an error tip and the next button. On next it strips spaces and asks the interactor
 * whether the user exists, then opens login or register. The view is held as nullable and cleared
 * by onDestroy, so every view call is null-checked and callbacks that arrive late do nothing.
 */
package com.tellador.shaomanproxy.login.loginMain

import java.util.regex.Pattern

class LoginMainPresenter constructor(private var loginView: ILoginMainView?, private val loginInteractor: ILoginMainInteractor) : ILoginMainPresenter {

    override fun onCreate() {
        loginView?.initView()
    }

    override fun onDestroy() {
        this.loginView = null
    }

    override fun checkPhoneNumberFormat(userTel: String, tipString: String): Boolean {
        // Returns true only for 13-character input that passes the regex. Lengths 0 to 3 update
        // the tip and disable next, and every other length leaves the tip and button unchanged.
        loginView?.let { itt ->
            when (userTel.length) {
                0 -> {
                    exchangeTip(0, tipString);itt.nextUnable()
                }
                1 -> {
                    // For example, "2" shows the error tip and "1" hides it.
                    if (userTel.first() != '1') exchangeTip(1, tipString)
                    else exchangeTip(0, tipString)
                    itt.nextUnable()
                }
                2 -> {
                    when (userTel.substring(0, 2)) {
                        "13", "14", "15", "16", "17", "18", "19" -> exchangeTip(0, tipString)
                        else -> exchangeTip(1, tipString)
                    }
                    itt.nextUnable()
                }
                3 -> {
                    when (userTel.substring(0, 3)) {
                        "130", "131", "132", "133", "134", "135", "136", "137", "138", "139",
                        "145", "147", "149",
                        "150", "151", "152", "153", "155", "156", "157", "158", "159",
                        "166", "173", "175", "176", "177", "178",
                        "180", "181", "182", "183", "184", "185", "186", "187", "188", "189",
                        "198", "199" -> exchangeTip(0, tipString)
                        else -> exchangeTip(1, tipString)
                    }
                    itt.nextUnable()
                }
                13 -> {
                    // The 13-character form must contain exactly two spaces to leave the 11 digits
                    // the regex needs. For example, "138 1234 5678" filters to 13812345678, which
                    // matches 138 followed by eight digits.
                    val userFullTel = userTel.filter { it != ' ' }
                    return if (Pattern.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$", userFullTel)) {
                        exchangeTip(0, tipString)
                        itt.nextEnable()
                        true
                    } else {
                        exchangeTip(1, tipString)
                        itt.nextUnable()
                        false
                    }
                }
                else -> {
                }
            }
        }
        return false
    }

    /**
     * Flag 1 shows the error only when tipString is empty, meaning no tip is showing yet. Flag 0
     * hides the tip only when the current tip is that error text, so other tips stay.
     */
    private fun exchangeTip(flag: Int, tipString: String) {
        loginView?.apply {
            when {
                flag == 1 && tipString == "" -> {
                    showTip("手机号错误")
                    nextUnable()
                }
                flag == 0 && tipString == "手机号错误" -> hideTip()
            }
        }
    }

    override fun onNext(userTel: String) {
        loginView?.run {
            // Spaces are removed so the interactor and the next screen get the bare digits.
            val userFullTel = userTel.filter { it != ' ' }
            showLoading()
            loginInteractor.checkUser(userFullTel, object : ILoginMainInteractor.OnFinishedListener {
                override fun onSuccess(code: Int) {
                    // the view may have been released by onDestroy while the request was running
                    loginView?.dismissLoading()
                    // Codes other than 1 and 2 only dismiss the loading indicator.
                    when (code) {
                        1 -> loginView?.openLogin(userFullTel)
                        2 -> loginView?.openRegister(userFullTel)
                        else -> {
                        }
                    }
                }

                // A failure only hides the loading indicator and prints the stack trace, so
                // nothing is shown to the user.
                override fun onFailed(e: Throwable) {
                    loginView?.dismissLoading()
                    e.printStackTrace()
                }

                override fun onUserBlocked() {
                    loginView?.dismissLoading()
                    loginView?.showUserBlocked()
                }
            })

        }
    }
}
