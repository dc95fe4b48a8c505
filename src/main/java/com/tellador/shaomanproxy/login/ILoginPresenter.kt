/*
 * Contract for binding, releasing and checking phone registration.
 */
package com.tellador.shaomanproxy.login

import com.tellador.base.data.IDataManager

interface ILoginPresenter {
    fun init(view : ILoginView, dataManager: IDataManager)

    fun destroy()

    fun confirmTel(tel : String)
}
