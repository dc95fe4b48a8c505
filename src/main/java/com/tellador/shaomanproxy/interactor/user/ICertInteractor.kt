/*
 * Contract for submitting a business name, code, responsible person's name and ID card number for
 * certification.
 */
package com.tellador.shaomanproxy.interactor.user

import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface ICertInteractor {
    fun businessCert(userBusinessName: String, userBusinessCode: String, userBusinessPersonName: String,
                     userBusinessPersonIdCard: String, listener: OnInteractorListener<Any>)
}
