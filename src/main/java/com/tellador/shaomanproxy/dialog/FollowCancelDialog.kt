/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen and passes the
 * user's choice to OnBlurCancelClickListener. The init block builds and styles the window and then
 * calls show(), so constructing the dialog displays it at once.
 */
package com.tellador.shaomanproxy.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseDialog
import org.jetbrains.anko.onClick

class FollowCancelDialog(context: Context, listener: OnBlurCancelClickListener) : BaseDialog(context, R.style.CustomDialog) {

	private lateinit var ok: TextView
	private lateinit var cancel: TextView

	init {
		val mLayout = LayoutInflater.from(context).inflate(R.layout.dialog_follow_cancel, null) as LinearLayout
		ok = mLayout.findViewById(R.id.dialog_follow_cancel_ok_tv) as TextView
		cancel = mLayout.findViewById(R.id.dialog_follow_cancel_cancel_tv) as TextView

		setContentView(mLayout)
		val mWindow = window
		mWindow.setGravity(Gravity.BOTTOM)
		//底部弹窗动画
		mWindow.setWindowAnimations(R.style.DialogAnimationFromBottom)
		mWindow.setDimAmount(0.2f)
		val mLp = mWindow.attributes
		mLp.x = 0 // 新位置X坐标
		mLp.y = 0 // 新位置Y坐标
		mLayout.measure(0, 0)
		mLp.width = context.resources.displayMetrics.widthPixels
		mWindow.attributes = mLp

		//确定
		ok.onClick {
			dismiss()
			listener.onOk()
		}

		//取消监听
		cancel.onClick {
			dismiss()
			listener.onCancel()
		}

		show()
	}

	interface OnBlurCancelClickListener {
		fun onOk()
		fun onCancel()
	}
}
