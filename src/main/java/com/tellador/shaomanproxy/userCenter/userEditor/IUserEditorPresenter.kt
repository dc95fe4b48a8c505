/*
 * Presenter contract for the profile editor: init comes first, submitUserInfo sends the five
 * edited text values, and destroy ends the pairing.
 */
package com.tellador.shaomanproxy.userCenter.userEditor

import com.tellador.base.data.IDataManager

interface IUserEditorPresenter {
    fun init(view: IUserEditorView, dataManager: IDataManager)
    fun submitUserInfo(
        nickname: String,
        sex: String,
        age: String,
        city: String,
        sign: String
    )

    fun destroy()
}
