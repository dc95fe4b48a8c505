/*
 * Password-login screen for a phone number passed in through the launching intent. The confirm
 * button and keyboard submit actions both go through willConfirm. willConfirm forwards to the
 * presenter only when the text watcher has marked the password long enough. The presenter reports
 * success back through showLoginSuccess, which opens the main screen. fetchData creates the
 * presenter, and onDestroy destroys it and clears the reference.
 */
package com.tellador.shaomanproxy.login.loginCredit

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.KeyboardUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.login_credit_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class LoginCreditActivity : BaseActivity(), ILoginCreditView {

    companion object {
        /**
         * Extra key shared by open and initView; both must use it for the phone number to arrive.
         */
        private const val INTENT_TEL = "tel"
        fun open(context: Context, tel: String) {
            context.startActivity<LoginCreditActivity>(INTENT_TEL to tel)
        }
    }

    /**
     * Nullable, so calls made before fetchData or after onDestroy are silent no-ops through the
     * safe calls.
     */
    private var mPresenter: ILoginCreditPresenter? = null

    /**
     * Holds an empty string until initView reads the phone number from the intent.
     */
    private var mTel: String = ""

    override fun onDestroy() {
        // The presenter clears its view first, so a login result arriving later cannot call
        // showLoginSuccess on this finished screen.
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun attachLayoutId() = R.layout.login_credit_activity

    override fun initView() {
        mTel = getMContext().intent.getStringExtra(INTENT_TEL)
        login_credit_back_iv.onClick { finish() }
        login_credit_confirm_tv.onClick { willConfirm() }
        login_credit_forget_tv.onClick {
            // Opens the password editor for the same phone number this screen was opened with.
            LoginPasswordActivity.openEditor(getMContext(), mTel, true)
        }
        initEye()
        initInputView()
    }

    override fun fetchData() {
        mPresenter = LoginCreditPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
    }

    /**
     * Used by both the confirm button and the keyboard action. It is gated only by mCanConfirm,
     * which only the text watcher updates, so an untouched field stays blocked.
     */
    private fun willConfirm() {
        val password = login_credit_password_et.text.toString()
        if (mCanConfirm) {
            mPresenter?.login(mTel, password)
        } else {
            Toasty.normal(getMContext(), "密码长度不正确").show()
        }
    }

    override fun showLoginSuccess() {
        Toasty.normal(getMContext(), "登陆成功，正在为您跳转...").show()
        CommonMainActivity.open(getMContext())
    }

    /**
     * Stays false until the first text change, and becomes true once the password has at least 8
     * characters.
     */
    private var mCanConfirm: Boolean = false

    private fun initInputView() {
        login_credit_password_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                // For example, 7 characters gives false and gray confirm text, while 8 gives true
                // and sky-blue text.
                mCanConfirm = content.length >= 8
                login_credit_confirm_tv.textColor = ContextCompat.getColor(
                    getMContext(),
                    if (mCanConfirm) {
                        R.color.skyblue
                    } else {
                        R.color.gray_text
                    }
                )
                // Uses isBlank rather than length, so whitespace-only input hides the eye toggle
                // even when it is long enough to confirm.
                login_credit_eye_iv.visibility = if (content.isBlank()) android.view.View.INVISIBLE else android.view.View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Send, Done, or a hardware Enter key-down all submit and hide the keyboard. Returning
        // false leaves the event to default handling as well.
        login_credit_password_et.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN)
            ) {
                willConfirm()
                KeyboardUtil.hideSoftInputFromWindow()
            }
            false
        }
    }

    private fun initEye() {
        // Captured by the click lambda, so the state lives as long as the listener. It starts
        // false, so the first tap switches to visible text.
        var canSeePass = false
        login_credit_eye_iv.onClick {
            // Each tap swaps the input type and the icon together, then flips the flag.
            if (canSeePass) {
                login_credit_password_et.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                login_credit_eye_iv.setImageResource(R.mipmap.login_eye)
            } else {
                login_credit_password_et.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                login_credit_eye_iv.setImageResource(R.mipmap.login_uneye)
            }
            canSeePass = !canSeePass
        }
    }

}
