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
    private var dialog: SweetAlertDialog? = null

    /**
     * 显示
     */
    fun show() {
        if (dialog == null || !dialog!!.isShowing) {
            dialog = SweetAlertDialog(
                AppManager.currentActivity(),
                SweetAlertDialog.PROGRESS_TYPE
            )
            dialog!!.setTitleText("拼命加载中...")
        }
        // Repeated show() calls never stack dialogs. Any Throwable from show() is printed and
        // swallowed instead of crashing the caller.
        if (!dialog!!.isShowing) {
            try {
                dialog!!.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 取消显示
     */
    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismissWithAnimation()
            dialog = null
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
        if (dialog != null) {
            dialog!!.setTitleText(text)
        }
    }

    /**
     * 设置内容文字
     *
     * @param text 文字内容
     */
    fun setContentText(text: String) {
        if (dialog != null) {
            dialog!!.setContentText(text)
        }
    }
}
