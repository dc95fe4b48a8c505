package com.tellador.base.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 显示与隐藏动画
 * show* makes the view VISIBLE and animates it in; hide* animates it out and makes it GONE at
 * the end, so isShown is false afterwards.
 */
object AnimUtil {

    private const val DURATION = 300L

    /**
     * 从底部滑入
     */
    fun showAnimFromBottom(v: View) {
        show(v, slide(1f, 0f))
    }

    /**
     * 滑出到底部; onEnd runs once the view is gone.
     */
    fun hideAnimFromBottom(v: View, onEnd: (() -> Unit)? = null) {
        hide(v, slide(0f, 1f), onEnd)
    }

    /**
     * 从顶部滑入
     */
    fun showAnimFromTop(v: View) {
        show(v, slide(-1f, 0f))
    }

    /**
     * 滑出到顶部
     */
    fun hideAnimFromTop(v: View) {
        hide(v, slide(0f, -1f), null)
    }

    /**
     * 淡入
     */
    fun showAnimAlpha(v: View) {
        show(v, AlphaAnimation(0f, 1f))
    }

    /**
     * 淡出
     */
    fun hideAnimAlpha(v: View) {
        hide(v, AlphaAnimation(1f, 0f), null)
    }

    /**
     * Vertical move in multiples of the view's own height.
     */
    private fun slide(fromY: Float, toY: Float): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        )
    }

    private fun show(v: View, anim: Animation) {
        anim.duration = DURATION
        v.visibility = View.VISIBLE
        v.startAnimation(anim)
    }

    private fun hide(v: View, anim: Animation, onEnd: (() -> Unit)?) {
        // A view that is not on screen is never drawn, so its animation would never end.
        if (!v.isShown) {
            v.visibility = View.GONE
            onEnd?.invoke()
            return
        }
        anim.duration = DURATION
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // A show started meanwhile replaced this animation: the view stays visible.
                val current = v.animation
                if (current != null && current !== anim) return
                v.visibility = View.GONE
                onEnd?.invoke()
            }
        })
        v.startAnimation(anim)
    }
}
