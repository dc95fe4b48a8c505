/*
 * Runs the screen where a user types the six-digit code sent to their phone, acting as the view
 * for LoginVerifyPresenter. onCreate reads the phone number and register flag from the intent,
 * builds the presenter with its check and send interactors, and hands control to
 * presenter.onCreate, which calls back initView. A completed code goes to creditVerify, and a tap
 * on the resend label goes to regetVerify. After each successful send the label is locked for a
 * 60-second countdown. On success openPassword moves on to the password screen in register or edit
 * mode.
 */
package com.tellador.shaomanproxy.login.loginVerify

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity
import com.tellador.base.data.LoadingViewHelper
import com.tuo.customview.VerificationCodeView
import org.jetbrains.anko.startActivity

class LoginVerifyActivity:BaseActivity(),ILoginVerifyView,View.OnClickListener{

    private var presenter: ILoginVerifyPresenter?=null
    private var userTel:String?=null
    private var loading:LoadingViewHelper?=null
    private var timerDown: CountDownTimer?=null
    /**
     * Decides both whether a code is sent as soon as the screen opens and which password screen
     * openPassword launches.
     */
    private var isRegister=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_verify_activity)
        // Must be present: the presenter call below and later handlers unwrap it with !!, so a
        // missing "userTel" extra throws.
        this.userTel = getContext().intent.getStringExtra("userTel")
        presenter = LoginVerifyPresenter(this, LoginVerifyCheckInteractor(), LoginVerifySendInteractor())
        if(getContext().intent.getStringExtra("register")=="register"){
            this.isRegister=true
        }
        // Runs only after the presenter exists, because the presenter immediately calls back
        // initView on this activity.
        presenter!!.onCreate(userTel!!,this.isRegister)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to the label after destruction, and the
        // presenter's onDestroy nulls its view so late network replies change nothing.
        timerDown?.cancel()
        timerDown=null
        presenter!!.onDestroy()
    }

    override fun initView() {
        // The tags set here are what onClick compares to pick the back or resend action.
        this.findViewById<ImageView>(R.id.login_verify_back_iv).tag="back"
        this.findViewById<TextView>(R.id.login_verify_reget_tv).tag="reget"
        findViewById<ImageView>(R.id.login_verify_back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.login_verify_reget_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.login_verify_tel_tv).text=userTel!!
        findViewById<VerificationCodeView>(R.id.login_verify_et).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun deleteContent() {
            }

            override fun inputComplete() {
                // Submits only a full six-character code, and only while the resend label's text
                // is neither of the two literals compared here.
                if(findViewById<VerificationCodeView>(R.id.login_verify_et).inputContent.length==6&&findViewById<TextView>(R.id.login_verify_reget_tv).text!="加载中"&&findViewById<TextView>(R.id.login_verify_reget_tv).text!="获取验证码") {
                    presenter!!.creditVerify(userTel!!,findViewById<VerificationCodeView>(R.id.login_verify_et).inputContent)
                }
            }
        })
    }

    override fun onClick(v: View) {
        if (v.tag=="back"){
            finish()
        }else if(v.tag=="reget"){
            presenter!!.regetVerify(userTel!!)
        }
    }

    override fun showLoading() {
        loading= LoadingViewHelper()
        loading!!.show()
    }

    override fun dismissLoading() {
        // Assumes showLoading ran first; creditVerify shows the loading view before the check and
        // dismisses it in the callback that follows.
        loading!!.dismiss()
        loading=null
    }

    override fun startTimerDown() {
        // Locks the resend label for the countdown so it cannot start another send and timer;
        // onFinish unlocks it.
        if(this.findViewById<TextView>(R.id.login_verify_reget_tv).isClickable)
            this.findViewById<TextView>(R.id.login_verify_reget_tv).isClickable=false
        timerDown=object :CountDownTimer(60000,1000){
            override fun onFinish() {
                this@LoginVerifyActivity.findViewById<TextView>(R.id.login_verify_reget_tv).text="重新获取"
                this@LoginVerifyActivity.findViewById<TextView>(R.id.login_verify_reget_tv).isClickable=true
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so for example 45500 ms left shows as 45s.
                this@LoginVerifyActivity.findViewById<TextView>(R.id.login_verify_reget_tv).text="重新获取${(millisUntilFinished/1000).toString()}s"
            }

        }.start()
    }

    override fun getViewContext(): Context {
        return this.getContext()
    }

    override fun openPassword() {
        if(isRegister)
            LoginPasswordActivity.openRegister(this, userTel!!)
        else
            LoginPasswordActivity.openEditor(this, userTel!!)
    }
}
