/*
 * Presenter contract for the phone-entry screen: lifecycle hooks, live number validation and
 * moving on to the user check.
 */
package com.tellador.shaomanproxy.login.loginMain

interface ILoginMainPresenter {
    fun onCreate()
    fun onDestroy()
    fun checkPhoneNumberFormat(userTel: String, tipString: String): Boolean
    fun onNext(userTel: String)
}
