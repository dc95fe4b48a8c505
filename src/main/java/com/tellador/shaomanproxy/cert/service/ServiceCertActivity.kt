/*
 * Lets the user pick service categories through a CategorySelectDialog and reacts to the dialog's
 * outcome. The dialog gets role 3 when the launching intent's "register" extra equals "register",
 * otherwise role 2. On success the chosen category is written to the shared Res.user, after which
 * the registration flow opens HelloActivity and the other flow returns result code 3 to its
 * caller. The presenter is built in onCreate and detached in onDestroy.
 */
package com.tellador.shaomanproxy.cert.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.interactor.cert.CertInteractor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ServiceCertActivity : BaseActivity(),IServiceCertView {

    private lateinit var presenter:IServiceCertPresenter
    private var registerFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_web_activity)
        presenter = ServiceCertPresenter(this,CertInteractor())
        var role = 2
        // Kotlin's == is null-safe here, so a missing extra simply leaves role at 2 and
        // registerFlag false.
        if (context.intent.getStringExtra("register") == "register") {
            registerFlag = true
            role = 3
        }
        CategorySelectDialog(context,role,object : CategorySelectDialog.OnSelectorDismissListener{
            override fun onDismiss(res: List<String>) {
                // The dialog has already sent the categories; it reports "success" or "failed".
                if (res[0] == "success") showCategorySuccess(Res.user.userServiceCategory) else showCategoryError()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun getViewContext(): Context {
        return context
    }

    /**
     * 认证失败
     */
    override fun showSubmitError() {
        toast("认证失败，请重试")
    }

    /**
     * 认证成功
     */
    override fun showSubmitSuccess() {
        // Submit success only updates the shared user's role and shows nothing.
        Res.user.userRole = 2

    }

    override fun showCategoryError() {
        toast("发布失败，请重试")
    }

    /**
     * Reached from the dialog (passing the value already in Res.user) or from the presenter with
     * the comma-joined categories.
     */
    override fun showCategorySuccess(category:String) {
        Res.user.userServiceCategory = category
        toast("发布成功哟~")
        // Registration continues to HelloActivity; otherwise the caller receives result code 3
        // with an empty Intent.
        if (registerFlag) {
            finish()
            startActivity<HelloActivity>()
        } else {
            setResult(3, Intent())
            finish()
        }
    }

    override fun toastMsg(msg:String) {
        toast(msg)
    }


}
