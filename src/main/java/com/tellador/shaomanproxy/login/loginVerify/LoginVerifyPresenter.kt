/*
 * Mediates between the verification view and the two interactors, starting code sends and checks
 * and turning their callbacks into view updates. The presenter is itself the listener for sends,
 * while each check gets its own anonymous listener. Once onDestroy nulls the view reference, later
 * callbacks reach the view only through safe calls and do nothing.
 */
package com.tellador.shaomanproxy.login.loginVerify

import com.tellador.shaomanproxy.common.Res
import org.jetbrains.anko.toast

class LoginVerifyPresenter(private var loginVerifyView: ILoginVerifyView?, private val loginVerifyCheckInteractor: ILoginVerifyCheckInteractor, private val loginVerifySendInteractor: ILoginVerifySendInteractor):ILoginVerifyPresenter,
        ILoginVerifySendInteractor.OnFinishedListener {
    /**
     * The role sent with each code request stays 1 in register mode, where a code is sent at once;
     * otherwise it is set to 2 and nothing is sent until the user taps resend.
     */
    private var verifyRole=1
    override fun onCreate(userTel: String,isRegister:Boolean) {
        if (loginVerifyView!=null){
            this.verifyRole=this.verifyRole
            loginVerifyView!!.initView()
            if (isRegister) {
                loginVerifySendInteractor.send(userTel, verifyRole, this)
            }else{
                this.verifyRole=2
            }
        }
    }

    override fun onDestroy() {
        loginVerifyView=null
    }

    override fun creditVerify(userTel: String, verify: String) {
        if (loginVerifyView!=null){
            loginVerifyView!!.showLoading()
            loginVerifyCheckInteractor.check(userTel, verify, object : ILoginVerifyCheckInteractor.OnFinishedListener {
                override fun onVerifyErrorFailed() {
                    loginVerifyView?.dismissLoading()
                    this@LoginVerifyPresenter.loginVerifyView?.getViewContext()?.toast("验证码错误")
                }

                override fun onFailed(e: Throwable) {
                    e.printStackTrace()
                    loginVerifyView?.dismissLoading()
                    this@LoginVerifyPresenter.loginVerifyView?.getViewContext()?.toast("验证码错误")
                }

                override fun onSuccess() {
                    loginVerifyView?.dismissLoading()
                    // Stores the verified number in shared user state before the password screen
                    // opens.
                    Res.user.userTel=userTel
                    loginVerifyView?.openPassword()
                }
            })
        }
    }

    override fun regetVerify(userTel: String) {
        if (loginVerifyView!=null){
            loginVerifySendInteractor.send(userTel, verifyRole, this)
        }
    }

    /**
     * A failed send is logged and shown to the user.
     */
    override fun onFailed(e: Throwable) {
        e.printStackTrace()
        loginVerifyView?.getViewContext()?.toast("验证码发送失败")
    }

    override fun onSuccess() {
        // the view may already be gone when the send reply arrives
        loginVerifyView?.startTimerDown()
    }

}
