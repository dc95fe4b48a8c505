/*
 * Builds a request map from the editor's text values and sends it through the data manager. On
 * success it copies the same values into the shared Res.userInfo and then notifies the view. Init
 * sets both fields and destroy clears them, so a submit made before init or after destroy sends
 * nothing.
 */
package com.tellador.shaomanproxy.userCenter.userEditor

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.data.ShopAreaManager
import com.tellador.base.entity.UserInfo

class UserEditorPresenter : IUserEditorPresenter {
    private var mView: IUserEditorView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IUserEditorView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        this.mView = null
        this.mDataManager = null
    }

    override fun submitUserInfo(
        nickname: String,
        sex: String,
        age: String,
        city: String,
        sign: String
    ) {
        // Sex and city go out as converted server values, while Res keeps the display labels. For
        // example, a city goes out as its code but is stored as its name.
        val params = mapOf(
            "nickname" to nickname,
            "sex" to UserInfo.getSexValue(sex),
            "age" to age,
            "city" to ShopAreaManager.getCityCode(city),
            "sign" to sign
        )
        // Only success is handled, and the safe calls skip the request when the data manager has
        // been cleared.
        mDataManager?.updateUserInfo(params)?.subscribe(BaseObserver<Any>().apply {
            onSuccess {
                Res.userInfo.nickname = nickname
                Res.userInfo.sex = sex
                Res.userInfo.age = age
                Res.userInfo.city = city
                Res.userInfo.sign = sign
                mView?.showSubmitSuccess()
            }
        })
    }
}
