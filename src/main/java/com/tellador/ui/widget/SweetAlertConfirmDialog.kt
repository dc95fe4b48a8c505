/*
 * SweetAlertDialog fixed to the warning type that sets its cancel button text on creation.
 */
package com.tellador.ui.widget

import android.content.Context
import com.cazaea.sweetalert.SweetAlertDialog

/**
 * 确认弹框：警告图标，带“取消”按钮，点取消直接关闭
 */
class SweetAlertConfirmDialog(context: Context?) : SweetAlertDialog(context, WARNING_TYPE) {
    init {
        setCancelText("取消")
    }
}
