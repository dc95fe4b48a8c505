/*
 * Profile editing screen. It fills its fields from the shared Res.userInfo, lets pickers replace
 * the sex, age and city labels, and on submit hands all five displayed texts to its presenter. The
 * presenter is created in fetchData and calls back showSubmitSuccess, which posts update events
 * over EventBus and closes the screen. The screen also listens for UpdateAvatarEvent so it can
 * redraw the avatar, registering in fetchData and unregistering in onDestroy.
 */
package com.tellador.shaomanproxy.userCenter.userEditor

import android.support.v4.app.FragmentActivity
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.base.common.Res
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.customerMainForm.widget.CityPickerHelper
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.userCenter.avatar.UserCenterAvatarActivity
import com.tellador.ui.widget.AutoEditText
import com.tellador.ui.widget.CircleImageView
import com.tellador.ui.widget.OptionsPickerBuilder
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class UserEditorActivity : BaseActivity(), IUserEditorView {
    private var mPresenter: IUserEditorPresenter? = null

    /**
     * Empty marker event. Posting it to the default EventBus makes this screen reload the avatar
     * from Res.userInfo.
     */
    class UpdateAvatarEvent

    override fun attachLayoutId(): Int = R.layout.user_editor_activity

    override fun fetchData() {
        mPresenter = UserEditorPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        // Registering lets onUpdateAvatarEvent receive posts, and it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        renderAvatar()
        findViewById<AutoEditText>(R.id.user_editor_nickname_et).setText(Res.userInfo.nickname)
        findViewById<TextView>(R.id.user_editor_sex_tv).text = Res.userInfo.sex
        findViewById<TextView>(R.id.user_editor_age_tv).text = Res.userInfo.age
        findViewById<AutoEditText>(R.id.user_editor_sign_et).setText(Res.userInfo.sign)
        findViewById<TextView>(R.id.user_editor_city_tv).text = Res.userInfo.city
        findViewById<RelativeLayout>(R.id.user_editor_avatar_rl).onClick {
            UserCenterAvatarActivity.openAvatarPreview(mContext)
        }
        findViewById<RelativeLayout>(R.id.user_editor_sex_rl).onClick {
            // The picker returns an index into this same list, so the chosen label, not the index,
            // is shown and later submitted.
            val sexList = listOf("男", "女", "保密")
            OptionsPickerBuilder().create(mContext, "请选择您的性别", sexList) {
                findViewById<TextView>(R.id.user_editor_sex_tv).text = sexList[it]
            }.show()
        }
        findViewById<RelativeLayout>(R.id.user_editor_age_rl).onClick {
            val ageList = listOf("90后", "80后", "70后", "60后", "保密")
            OptionsPickerBuilder().create(mContext, "请选择您的年龄", ageList) {
                findViewById<TextView>(R.id.user_editor_age_tv).text = ageList[it]
            }.show()
        }
        findViewById<RelativeLayout>(R.id.user_editor_city_rl).onClick {
            // The cast assumes mContext is a FragmentActivity. Only the city's name is written
            // here, and the presenter turns it back into a code.
            CityPickerHelper().showPicker(mContext as FragmentActivity) {
                findViewById<TextView>(R.id.user_editor_city_tv).text = it.name
            }
        }
        findViewById<TextView>(R.id.user_editor_submit_tv).onClick {
            val nickName = findViewById<AutoEditText>(R.id.user_editor_nickname_et).text.toString()
            val sex = findViewById<TextView>(R.id.user_editor_sex_tv).text.toString()
            val age = findViewById<TextView>(R.id.user_editor_age_tv).text.toString()
            val sign = findViewById<AutoEditText>(R.id.user_editor_sign_et).text.toString()
            val city = findViewById<TextView>(R.id.user_editor_city_tv).text.toString()
            // Only the nickname is checked, so sex, age, city and sign are sent even when they are
            // empty.
            if (nickName.isBlank()) {
                Toasty.normal(
                    mContext,
                    "昵称不能为空"
                ).show()
                return@onClick
            }
            // These are the displayed labels; the presenter converts sex and city before sending
            // them.
            mPresenter?.submitUserInfo(nickName, sex, age, city, sign)
        }
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event.
     */
    @Subscribe
    fun onUpdateAvatarEvent(event: UpdateAvatarEvent) {
        renderAvatar()
    }

    private fun renderAvatar() {
        GlideUtil.setImage(
            findViewById<CircleImageView>(R.id.user_editor_avatar_iv),
            Res.userInfo.avatar
        )
    }

    /**
     * The presenter is detached first, so a network success that arrives late finds no view to
     * call.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * This runs only after the server accepted the update and Res.userInfo was overwritten, so
     * listeners that reread Res see the new values.
     */
    override fun showSubmitSuccess() {
        Toasty.normal(mContext, "修改成功").show()
        EventBus.getDefault().post(UserCenterActivity.UpdateUserInfoEvent())
        EventBus.getDefault().post(CommonMainActivity.UpdateUserInfoEvent())
        finish()
    }
}
