/*
 * Collects a phone number and asks the presenter whether it is already registered. The confirm
 * button is enabled only for well-formed input of 11 characters. The presenter is created in
 * fetchData and released in onDestroy. Its answer arrives through showCheckRegisteredSuccess,
 * which opens the credit login screen for a registered number and the password registration screen
 * for a new one. The companion open also serves as the logout path: it clears push, chat and
 * stored session data before showing this screen.
 */
package com.tellador.shaomanproxy.login

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.KeyboardUtil
import com.tellador.base.utils.SPUtil
import com.tellador.base.utils.VerifyUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.helper.EaseMobHelper
import com.tellador.shaomanproxy.helper.JPushHelper
import com.tellador.shaomanproxy.login.loginCredit.LoginCreditActivity
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity
import com.tellador.ui.widget.SweetAlertConfirmDialog
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.login_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), ILoginView {

    /**
     * Null before fetchData and after onDestroy. Every call uses ?. so those calls are skipped
     * then.
     */
    private var mPresenter: ILoginPresenter? = null

    /**
     * Rewritten by the text watcher on each edit; willConfirm checks it first.
     */
    private var mCanConfirm = false

    companion object {
        /**
         * Clears the push alias, logs out of chat, and removes the stored token and cached chat
         * users. It then finishes the activities AppManager tracks before starting a fresh login
         * screen.
         */
        fun open(context: Context) {
            JPushHelper.destroy(context)
            EaseMobHelper.destroy()
            SPUtil.remove("sp_token_key")
            SPUtil.clearEaseUser()
            AppManager.finishAllActivity()
            context.startActivity<LoginActivity>()
        }
    }

    override fun attachLayoutId(): Int = R.layout.login_activity

    override fun initView() {
        // The back arrow asks whether to quit and finishes only when the user confirms.
        login_back_iv.onClick {
            SweetAlertConfirmDialog(mContext)
                    .setTitleText("您是否要退出稍曼？")
                    .setConfirmText("狠心退出")
                    .setConfirmClickListener { dialog ->
                        dialog.dismissWithAnimation()
                        finish()
                    }.show()
        }
        login_tel_delete_iv.onClick {
            // Empties the field in place. The text watcher then hides this icon and turns
            // mCanConfirm off.
            login_tel_et.text.delete(0, login_tel_et.text.length)
        }
        login_confirm_tv.onClick {
            willConfirm()
        }
        initInputView()
    }

    override fun fetchData() {
        mPresenter = LoginPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
    }

    override fun showCheckRegisteredSuccess(isRegistered: Boolean) {
        // Strips spaces the same way willConfirm does, so the next screen gets the number without
        // spaces.
        val mobile = login_tel_et.text.toString().filter{ it != ' '}
        if (isRegistered)
            LoginCreditActivity.open(mContext, mobile)
        else
            LoginPasswordActivity.openRegister(mContext, mobile)
    }

    override fun onBackPressed() {
        SweetAlertConfirmDialog(mContext)
                .setTitleText("您是否要退出稍曼？")
                .setConfirmText("狠心退出")
                .setConfirmClickListener { dialog ->
                    dialog.dismissWithAnimation()
                    finish()
                }.show()
    }

    override fun onDestroy() {
        // Releasing the presenter first clears its view reference, so a check that finishes later
        // does not call into this destroyed activity.
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    private fun willConfirm(){
        // Both checks must pass: mCanConfirm from the watcher, and verifyPhoneNum on the text with
        // spaces removed. If either fails, the invalid-format toast is shown.
        val mobile = login_tel_et.text.toString().filter{ it != ' '}
        if (mCanConfirm &&
                VerifyUtil.verifyPhoneNum(mobile)) {
            mPresenter?.confirmTel(mobile)
        }
        else
            Toasty.normal(mContext, "手机号格式不合法").show()
    }

    private fun initInputView(){
        login_tel_et.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                // INVISIBLE keeps the icon's layout space while the field is blank.
                login_tel_delete_iv.visibility = if (content.isBlank()) View.INVISIBLE else View.VISIBLE
                val isMobileInput = VerifyUtil.verifyPhoneNumInput(content)
                login_warning_tv.visibility =
                        if (isMobileInput) View.INVISIBLE else View.VISIBLE
                // Length is counted on the raw text, spaces included. For example, "138 0013 8000"
                // is 13 characters, so confirmation stays off even though willConfirm would strip
                // it to 11 digits.
                mCanConfirm = content.length == 11 && isMobileInput
                // Blue text signals that confirm is usable; gray signals that it is not.
                login_confirm_tv.setTextColor(ContextCompat.getColor(mContext,
                        if (mCanConfirm) R.color.skyblue else R.color.gray_text))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        login_tel_et.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
                // Send, Done or an Enter key-down all trigger the confirm and then hide the
                // keyboard.
                if (i == EditorInfo.IME_ACTION_SEND ||
                        i == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                                event.action == KeyEvent.ACTION_DOWN) ){
                    willConfirm()
                    KeyboardUtil.hideSoftInputFromWindow()
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false
            }

        })
    }
}
