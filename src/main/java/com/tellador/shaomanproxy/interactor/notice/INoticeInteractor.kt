/*
 * Declares the single call for checking whether new notices exist.
 */
package com.tellador.shaomanproxy.interactor.notice

import com.tellador.shaomanproxy.interactor.OnInteractorListener

interface INoticeInteractor {
    fun checkNew(listener: OnInteractorListener<Boolean>)
}
