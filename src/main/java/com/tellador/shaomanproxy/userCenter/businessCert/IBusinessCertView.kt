/*
 * Callback the presenter invokes once a certification submission succeeds.
 */
package com.tellador.shaomanproxy.userCenter.businessCert

interface IBusinessCertView {
    fun showBusinessCertSuccess()
}
