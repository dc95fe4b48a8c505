/*
 * Lets the user pick role 1 (customer row) or role 2 (service row) and submits it through
 * LoginInteractor.setRole. Role 1 goes straight to HelloActivity, while role 2 continues only when
 * CategorySelectDialog reports success. Leaving this screen closes all activities tracked by
 * AppManager and clears SPUtil.
 */
package com.tellador.shaomanproxy.login.loginRole

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.login.LoginInteractor
import com.tellador.base.utils.SPUtil
import kotlinx.android.synthetic.main.login_role_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginRoleActivity : AppCompatActivity() {
    var role = 1
    var mContext = this
    private var immersionBar: ImmersionBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets AppManager.finishAllActivity close this screen along with the
        // others.
        AppManager.addActivity(mContext)
        immersionBar = ImmersionBar.with(mContext)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.darkturquoise)
        immersionBar!!.init()
        setContentView(R.layout.login_role_activity)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (immersionBar != null) {
            immersionBar!!.destroy()
        }
    }

    private fun initView() {
        // Each row reacts only when the other role is selected, so repeated taps leave role and
        // images unchanged; role starts at 1, matching the customer row.
        login_role_customer_ll.onClick {
            if (role == 2) {
                login_role_customer_iv.setImageResource(R.mipmap.login_zhao_checked)
                login_role_service_iv.setImageResource(R.mipmap.login_wei_unchecked)
                role = 1
            }
        }
        login_role_service_ll.onClick {
            if (role == 1) {
                login_role_customer_iv.setImageResource(R.mipmap.login_zhao_unchecked)
                login_role_service_iv.setImageResource(R.mipmap.login_wei_checked)
                role = 2

            }
        }
        // Back, whether the icon or the system key, ends the whole flow: it closes all tracked
        // activities and clears SPUtil instead of just leaving this screen.
        login_role_back_iv.onClick {
            finish()
            AppManager.finishAllActivity()
            SPUtil.clear()
        }
        login_role_next_tv.onClick {
            // Res.user.userRole is set only after the server accepts the role, and for role 2 only
            // after the dialog also reports success.
            LoginInteractor().setRole(role, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    if (role == 1) {
                        Res.user.userRole = 1
                        AppManager.finishAllActivity()
                        startActivity<HelloActivity>()
                    } else {
                        CategorySelectDialog(mContext, 2, object : CategorySelectDialog.OnSelectorDismissListener {
                            override fun onDismiss(res: List<String>) {
                                // The dialog's result list carries its status first; anything
                                // other than "success" leaves the local role unchanged and shows a
                                // toast.
                                if (res[0] == "success") {
                                    Res.user.userRole = 2
                                    AppManager.finishAllActivity()
                                    startActivity<HelloActivity>()
                                } else {
                                    toast("请求失败")
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppManager.finishAllActivity()
        SPUtil.clear()
    }
}
