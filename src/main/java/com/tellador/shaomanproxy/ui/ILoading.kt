/*
 * Contract for a loading indicator that callers show and later dismiss.
 */
package com.tellador.shaomanproxy.ui

interface ILoading {
    fun show()
    fun dismiss()
}
