/*
 * Screen that collects a password and SMS code for a phone number passed in the intent, then
 * either registers that number or changes its password, depending on the open type. The
 * companion's open functions put the open type, phone and forget-password flag into the intent.
 * initView reads them back and wires the clicks, while fetchData creates the presenter. Confirm
 * checks input locally and hands it to the presenter, which calls back through ILoginPasswordView
 * on success. The send label also acts as the resend lock: a click checks its text, and the
 * countdown timer rewrites it.
 */
package com.tellador.shaomanproxy.login.loginPassword

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tellador.base.data.DataManagerFactory
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class LoginPasswordActivity : BaseActivity(), ILoginPasswordView {
    private var mTel = ""
    private var mPresenter: ILoginPasswordPresenter? = null
    /**
     * Read from the intent in initView; only INTENT_OPEN_REGISTER and INTENT_OPEN_EDITOR lead to a
     * request on confirm.
     */
    private var mOpenType = 0 //0默认 1注册 2修改密码

    /**
     * Resend cooldown of 300 s that ticks each second; only showSendSuccess starts it, and
     * onDestroy cancels it so it never touches views of a destroyed activity.
     */
    private val mCountDownTimer = object : CountDownTimer(300000, 1000) {
        override fun onFinish() {
            // Restoring this exact label is what lets the send click work again, since the click
            // handler compares the text literally.
            findViewById<TextView>(R.id.login_password_verify_send_tv).text = "重新发送"
            findViewById<TextView>(R.id.login_password_verify_send_tv).textColor =
                ContextCompat.getColor(mContext, R.color.skyblue)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 299999 ms left shows 299; while this counting label
            // is set, the click handler's comparison fails and taps are ignored.
            findViewById<TextView>(R.id.login_password_verify_send_tv).text =
                "${millisUntilFinished / 1000}s重新发送"
        }
    }


    override fun onDestroy() {
        // The presenter is detached before the timer is cancelled, so a response that arrives
        // later no longer reaches this view.
        mPresenter?.destroy()
        mPresenter = null
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mOpenType = mContext.intent.getIntExtra(INTENT_OPEN_TYPE, 0)
        mTel = mContext.intent.getStringExtra(INTENT_TEL)
        findViewById<TextView>(R.id.login_password_tel_tv).text = "+86 $mTel"
        findViewById<ImageView>(R.id.login_password_back_iv).onClick {
            finish()
        }
        findViewById<TextView>(R.id.login_password_confirm_tv).onClick {
            willConfirm()
        }
        findViewById<TextView>(R.id.login_password_verify_send_tv).onClick {
            val sendText = findViewById<TextView>(R.id.login_password_verify_send_tv).text
            // Sending is allowed only when the label reads either the layout's idle text or the
            // text onFinish writes; a counting label such as 120s never matches.
            if (sendText == "立即发送" || sendText == "重新发送") {
                mPresenter?.sendVerify(mTel)
            }
        }
        findViewById<TextView>(R.id.login_password_tip_tv).onClick {
            SimpleWebActivity.open(
                mContext,
                "http://docs.example/webpage/terms.html"
            )
        }
        if (mContext.intent.getBooleanExtra(INTENT_IS_FORGET_PASSWORD, false)) { //如果是忘记密码这里不显示用户协议
            findViewById<TextView>(R.id.login_password_tip_tv).visibility = View.GONE
        }
        if (mOpenType == INTENT_OPEN_REGISTER) { //注册才会有邀请码
            findViewById<EditText>(R.id.login_password_inviter_et).visibility = View.VISIBLE
        }
        initEye()
        initInputView()
    }

    /**
     * The presenter is created here, not in initView; every call goes through mPresenter?., so a
     * tap before this runs does nothing.
     */
    override fun fetchData() {
        mPresenter = LoginPasswordPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
    }

    /**
     * Checks run in order and only the first failure is reported: a 7-character password is
     * rejected before the code is looked at, and the code must be exactly 6 characters.
     */
    private fun willConfirm() {
        val password = findViewById<EditText>(R.id.login_password_et).text.toString()
        val verify = findViewById<EditText>(R.id.login_password_verify_et).text.toString()
        // Read even while the field is hidden; the editor flow simply does not send it.
        val inviter = findViewById<EditText>(R.id.login_password_inviter_et).text.toString()
        val isForgetPassword = mContext.intent.getBooleanExtra(INTENT_IS_FORGET_PASSWORD, false)
        when {
            password.length < 8 -> {
                Toasty.normal(mContext, "密码长度不正确").show()
            }
            verify.length != 6 -> {
                Toasty.normal(mContext, "验证码长度不正确").show()
            }
            else -> {
                // Any other open type, including the default 0, passes validation but sends
                // nothing.
                when (mOpenType) {
                    INTENT_OPEN_REGISTER -> {
                        mPresenter?.register(mTel, password, verify, inviter)
                    }
                    INTENT_OPEN_EDITOR -> {
                        mPresenter?.editPassword(mTel, password, verify, isForgetPassword)
                    }
                }
            }
        }
    }

    private fun initInputView() {
        findViewById<EditText>(R.id.login_password_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                // The eye toggle shows only for non-blank text; a string of spaces counts as
                // blank, and INVISIBLE keeps the icon's layout space.
                findViewById<ImageView>(R.id.login_password_eye_iv).visibility =
                    if (!str.isBlank()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })
    }

    private fun initEye() {
        // Captured by the click lambda below, so the toggle state lasts as long as the listener
        // and starts hidden; the first tap reveals the password and swaps the icon.
        var passwordVisible = false
        findViewById<ImageView>(R.id.login_password_eye_iv).onClick {
            if (passwordVisible) {
                findViewById<EditText>(R.id.login_password_et).inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or
                            InputType.TYPE_CLASS_TEXT
                findViewById<ImageView>(R.id.login_password_eye_iv)
                    .setImageResource(R.mipmap.login_eye)
            } else {
                findViewById<EditText>(R.id.login_password_et).inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or
                            InputType.TYPE_CLASS_TEXT
                findViewById<ImageView>(R.id.login_password_eye_iv)
                    .setImageResource(R.mipmap.login_uneye)
            }
            passwordVisible = !passwordVisible
        }
    }


    override fun attachLayoutId() = R.layout.login_password_activity

    /**
     * Called by the presenter after the token and user info have been stored.
     */
    override fun showRegisterSuccess() {
        Toasty.normal(mContext, "注册成功，正在为您跳转...").show()
        CommonMainActivity.openFromRegister(mContext)
    }

    /**
     * Starting the timer makes its first tick replace the idle label, which blocks further sends
     * until onFinish.
     */
    override fun showSendSuccess() {
        mCountDownTimer.start()
        findViewById<TextView>(R.id.login_password_verify_send_tv).textColor =
            ContextCompat.getColor(mContext, R.color.gray_text)
        Toasty.normal(mContext, "短信验证码已发送，请注意查看").show()
    }

    /**
     * Used by both the normal and forget-password flows; the presenter decides whether the
     * returned token is saved.
     */
    override fun showEditSuccess() {
        Toasty.normal(mContext, "登录密码修改成功").show()
        finish()
    }

    companion object {
        private const val INTENT_OPEN_TYPE = "openType"
        private const val INTENT_OPEN_REGISTER = 1
        private const val INTENT_OPEN_EDITOR = 2
        private const val INTENT_TEL = "tel"
        private const val INTENT_IS_FORGET_PASSWORD = "isForgetPassword"

        /**
         * No forget-password extra is set, so initView reads false and keeps the terms link
         * visible.
         */
        fun openRegister(context: Context, tel: String) {
            context.startActivity<LoginPasswordActivity>(
                INTENT_OPEN_TYPE to INTENT_OPEN_REGISTER,
                INTENT_TEL to tel
            )
        }

        /**
         * A true isForgetPassword hides the terms link and, in the presenter, stops the returned
         * token from being saved.
         */
        fun openEditor(context: Context, tel: String, isForgetPassword: Boolean = false) {
            context.startActivity<LoginPasswordActivity>(
                INTENT_OPEN_TYPE to INTENT_OPEN_EDITOR,
                INTENT_TEL to tel,
                INTENT_IS_FORGET_PASSWORD to isForgetPassword
            )
        }
    }
}
