/*
 * Callbacks the presenter invokes after role, message-check and auto-quote requests succeed.
 */
package com.tellador.shaomanproxy.commonMain

interface ICommonMainView {
    fun setRoleView(showSuccess:Boolean=false)

    fun setHasNewMessage(hasNew:Boolean)

    fun renderAutoQuote()
}
