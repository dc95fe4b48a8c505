package com.tellador.base.data

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.common.AppManager

/**
 * 等待弹窗
 */

class LoadingViewHelper {
    /**
     * Created by show() whenever no dialog is showing, bound to whichever activity is current at
     * that moment.
     * It is reset to null on dismiss, so the next show() binds to the then-current activity.
     */
    private var sad: SweetAlertDialog? = null

    /**
     * 显示
     */
    fun show() {
        if (sad == null || !sad!!.isShowing) {
            sad = SweetAlertDialog(
                AppManager.currentActivity(),
                SweetAlertDialog.PROGRESS_TYPE
            )
            sad!!.setTitleText("拼命加载中...")
        }
        // Repeated show() calls never stack dialogs. Any Throwable from show() is printed and
        // swallowed instead of crashing the caller.
        if (!sad!!.isShowing) {
            try {
                sad!!.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 取消显示
     */
    fun dismiss() {
        if (sad != null && sad!!.isShowing) {
            sad!!.dismissWithAnimation()
            sad = null
        }
    }

    /**
     * 设置标题
     *
     * @param text 标题文字内容
     */
    fun setTitleText(text: String) {
        // Has no effect before show() or after dismiss(), because the dialog exists only between
        // them.
        if (sad != null) {
            sad!!.setTitleText(text)
        }
    }

    /**
     * 设置内容文字
     *
     * @param text 文字内容
     */
    fun setContentText(text: String) {
        if (sad != null) {
            sad!!.setContentText(text)
        }
    }
}
