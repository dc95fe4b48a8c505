/*
 * Base presenter whose lifecycle callbacks, onCreate through onDestroy, only print their own
 * names. Subclasses override the ones they need.
 */
package com.tellador.shaomanproxy.common

/**
 * Activity控制器基类
 */
abstract class BaseActivityPresenter : BasePresenter {
    override fun onCreate() {
        println("onCreate")
    }

    override fun onStart() {
        println("onStart")
    }

    override fun onResume() {
        println("onResume")
    }

    override fun onPause() {
        println("onPause")
    }

    override fun onStop() {
        println("onStop")
    }

    override fun onRestart() {
        println("onRestart")
    }

    override fun onDestroy() {
        println("onDestroy")
    }
}
