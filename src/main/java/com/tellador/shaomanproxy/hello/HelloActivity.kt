/*
 * Full-screen entry screen that registers itself with AppManager and gives startup to
 * HelloPresenter, passing itself as the IHelloView. Its IHelloView methods either clear the
 * AppManager activities and open the main or login screen, or toast a token or loading error.
 * onDestroy is passed on to the presenter.
 */
package com.tellador.shaomanproxy.hello

import android.os.Bundle
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.shaomanproxy.main.MainActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * APP进入界面
 */
class HelloActivity : AppCompatActivity(),IHelloView {
    override fun getViewContext(): Context {
        return this
    }

    private lateinit var presenter: IHelloPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hello_activity)
        AppManager.addActivity(this)
        presenter = HelloPresenter(this)
        presenter.onCreate()

    }

    override fun openMain() {
        // This activity was added to AppManager in onCreate, so it is among the activities cleared
        // before the next screen starts.
        AppManager.finishAllActivity()
        startActivity<MainActivity>()
    }

    override fun openLoginMain() {
        AppManager.finishAllActivity()
        startActivity<LoginActivity>()
    }

    override fun showTokenError() {
        toast("登陆超时，请重新登录")
    }

    override fun showLoadingError() {
        toast("登陆超时")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

}
