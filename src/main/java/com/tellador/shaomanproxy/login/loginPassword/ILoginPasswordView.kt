/*
 * Callbacks the presenter makes after each request succeeds.
 */
package com.tellador.shaomanproxy.login.loginPassword

interface ILoginPasswordView {
    fun showRegisterSuccess()
    fun showSendSuccess()
    fun showEditSuccess()
}
