package com.tellador.shaomanproxy.common

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Base of every screen. Two calling styles meet here: subclasses either give attachLayoutId(),
 * initView() and fetchData() and leave onCreate alone, or override onCreate and call
 * setContentView themselves (attachLayoutId() then stays 0).
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The activity itself; mContext/getMContext() and context/getContext() are the two names the
     * screens use for it.
     */
    @JvmField
    val mContext: Activity = this

    @JvmField
    val context: Activity = this

    fun getMContext(): Activity = mContext

    fun getContext(): Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.tellador.base.common.AppManager.addActivity(this)
        AppManager.addActivity(this)
        if (attachLayoutId() != 0) {
            setContentView(attachLayoutId())
            initView()
            fetchData()
        }
    }

    override fun onDestroy() {
        com.tellador.base.common.AppManager.removeActivity(this)
        AppManager.finishActivity(this)
        super.onDestroy()
    }

    open fun attachLayoutId(): Int = 0

    open fun initView() {}

    open fun fetchData() {}

    /**
     * Screens call this to turn off swipe-back; this build has no swipe-back, so there is nothing
     * to turn off.
     */
    fun setSlideunable() {}

    /**
     * The status bar in the given colour ("#RRGGBB").
     */
    fun resetImmersionBar(color: String) {
        window.statusBarColor = android.graphics.Color.parseColor(color)
    }
}
