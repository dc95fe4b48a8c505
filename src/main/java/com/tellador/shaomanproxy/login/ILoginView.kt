/*
 * Receives the presenter's answer on whether a number is registered.
 */
package com.tellador.shaomanproxy.login

interface ILoginView {
    fun showCheckRegisteredSuccess(isRegistered : Boolean)
}
