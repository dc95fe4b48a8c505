/*
 * Callback the presenter invokes on the screen after login succeeds.
 */
package com.tellador.shaomanproxy.login.loginCredit

interface ILoginCreditView {
    fun showLoginSuccess()
}
