/*
 * The presenter calls this back after a profile update succeeds, so the screen can react.
 */
package com.tellador.shaomanproxy.userCenter.userEditor

interface IUserEditorView {
    fun showSubmitSuccess()
}
