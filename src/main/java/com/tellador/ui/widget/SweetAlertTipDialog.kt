package com.tellador.ui.widget

import android.content.Context
import com.cazaea.sweetalert.SweetAlertDialog

/**
 * 提示弹框：无图标，只有一个确认按钮
 */
class SweetAlertTipDialog(context: Context?) : SweetAlertDialog(context, NORMAL_TYPE)
