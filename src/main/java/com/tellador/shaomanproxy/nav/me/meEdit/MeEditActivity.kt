/*
 * Profile-editing screen that edits a working copy of the current user and submits it through a
 * presenter. onCreate takes the user from Res.user.copy() and starts the presenter. Later, the
 * presenter calls back with picker choices, loading state and the submit result. Picker choices
 * and the chosen avatar are written into that user and shown by render(). Text fields are read
 * only at submit. Res.user is replaced only when the presenter reports success.
 */
package com.tellador.shaomanproxy.nav.me.meEdit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.nav.me.interactor.MeInteractor
import com.tellador.base.data.LoadingViewHelper
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.KeyboardUtil

import kotlinx.android.synthetic.main.me_edit_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MeEditActivity : BaseActivity(), IMeEditView {

    /**
     * Set in onCreate and told of onCreate/onDestroy so it follows this screen's lifecycle.
     */
    private lateinit var presenter: IMeEditPresenter
    /**
     * Created only in showLoading, so dismissLoading must not run before the first showLoading.
     */
    private lateinit var loading: LoadingViewHelper
    /**
     * Working copy that collects all edits until submit; Res.user stays unchanged unless the
     * update succeeds.
     */
    private lateinit var user : User
    /**
     * Local file of a newly chosen avatar, passed to the presenter on submit; stays empty if no
     * image was picked.
     */
    private var path = ""
    /**
     * False until the first onResume has run initView, so fields are filled and handlers are
     * attached once.
     */
    private var viewReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_edit_activity)

        user = Res.user.copy()
        presenter = MeEditPresenter(
            this, MeInteractor()
        )
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        // The first resume sets up fields and click handlers. Later resumes, e.g. after returning
        // from MeAvatarActivity, only render again so typed text is kept.
        if (viewReady) {
            render()
        } else {
            initView()
            viewReady = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Text fields are filled only when the user value is non-empty, so the layout's own text
        // stays for blank values.
        render()

        if (user.userNickname.isNotEmpty()){
            me_edit_nickname_et.setText(user.userNickname)
        }
        if (user.userBusiness.isNotEmpty()){
            me_edit_business_et.setText(user.userBusiness)
        }
        if (user.userJob.isNotEmpty()){
            me_edit_job_et.setText(user.userJob)
        }
        if (user.userSign.isNotEmpty()){
            me_edit_sign_et.setText(user.userSign)
        }

        me_edit_age_rl.onClick {
            presenter.showAgePicker()
        }

        me_edit_sex_rl.onClick {
            presenter.showSexPicker()
        }

        me_edit_industry_rl.onClick {
            presenter.showIndustryPicker()
        }

        me_edit_constellation_rl.onClick {
            presenter.showConstellationPicker()
        }

        me_edit_avatar_rl.onClick {
            startActivity<MeAvatarActivity>()
        }

        me_edit_submit_tv.onClick {
            submit()
        }

        // 弹出键盘
        me_edit_nickname_et.setSelection(me_edit_nickname_et.text.length)
        // The cursor goes to the end of any prefilled nickname before the keyboard opens on that
        // field.
        KeyboardUtil.showSoftInputFromWindow(this, me_edit_nickname_et)
    }

    override fun getViewContext(): Context {
        return getContext()
    }

    override fun setConstellation(constellation: String) {
        user.userConstellation = constellation
        render()
    }

    override fun setIndustry(industry: String) {
        user.userIndustry = industry
        render()
    }

    override fun setSex(sex: String) {
        // Only that exact string gives 1, and any other value is stored as 2.
        user.userSex = if (sex == "男") 1 else 2
        render()
    }

    override fun setAge(age: String) {
        // Keeps only the first character as a digit, e.g. a choice starting "9" stores 9, which
        // render shows as "90" plus the suffix. The first character must be a digit.
        user.userAge = age.substring(0, 1).toInt()
        render()
    }

    @SuppressLint("SetTextI18n")
    private fun render() {
        GlideUtil.setImage(getContext(), user.userAvatar, me_edit_avatar_iv)
        me_edit_sex_tv.text = when(user.userSex) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }

        // Zero means no age is set, so the label keeps its current text.
        if (user.userAge != 0){
            me_edit_age_tv.text = "${user.userAge}0后"
        }

        if (user.userConstellation.isNotEmpty()){
            me_edit_constellation_tv.text = user.userConstellation
        }
        if (user.userIndustry.isNotEmpty()){
            me_edit_industry_tv.text = user.userIndustry
        }
    }

    /**
     * Text fields are copied into user only here, right before the presenter receives user and
     * path.
     */
    private fun submit() {
        user.userJob = me_edit_job_et.text.toString()
        user.userSign = me_edit_sign_et.text.toString()
        user.userNickname = me_edit_nickname_et.text.toString()
        user.userBusiness = me_edit_business_et.text.toString()
        presenter.submit(user, path)
    }

    override fun submitError() {
        toast("更新失败，请重试~")
    }

    override fun submitSuccess(user: User) {
        toast("更新好了\u5471~")
        // The returned user becomes the shared current user before this screen closes.
        Res.user = user
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // Only the picture-selector request is handled; the first picked item's compressed
                // file becomes both the shown avatar and the upload path.
                PictureConfig.CHOOSE_REQUEST -> {
                    val result = PictureSelector.obtainMultipleResult(data)
                    user.userAvatar = result[0].compressPath

                    path = user.userAvatar

                    render()
                }
            }
        }
    }

    override fun dismissLoading() {
        loading.dismiss()
    }

    override fun showLoading() {
        loading = LoadingViewHelper()
        loading.show()
    }
}
