/*
 * Contract for a login presenter: init injects the view and data manager, login uses them, and
 * destroy drops both references.
 */
package com.tellador.shaomanproxy.login.loginCredit

import com.tellador.base.data.IDataManager

interface ILoginCreditPresenter {
    /**
     * 从外部注入View对象和DataManager对象
     */
    fun init(view: ILoginCreditView, dataManager: IDataManager)

    /**
     * 登陆
     */
    fun login(tel: String, password: String)


    /**
     * 解除引用，防止内存泄漏
     */
    fun destroy()
}
