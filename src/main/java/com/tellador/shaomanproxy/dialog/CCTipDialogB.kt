/*
 * Builds a centred tip dialog with a message and two buttons from settings stored on one shared
 * Builder object. The setters chain by returning Builder. create inflates the layout and styles
 * the window, then copies the stored text and listeners onto the views. Because Builder is an
 * object, values set before one create call remain for every later call until they are set again.
 */
package com.tellador.shaomanproxy.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.onClick

/**
 * A dialog themed with CustomDialog, whose content is assembled only through Builder.create.
 */
class CCTipDialogB(context: Context) : Dialog(context, R.style.CustomDialog) {

	@SuppressLint("StaticFieldLeak")
	object Builder {

		private var title = "标题"

		private var content = "正文"

		private var positiveButtonContent = "确定"

		private var negativeButtonContent = "取消"

		/**
		 * Stays null until setPositiveButtonContent is called; while it is null, create attaches
		 * no click handler to the OK button.
		 */
		private var positiveButtonListener: DialogInterface.OnClickListener? = null

		private var negativeButtonListener: DialogInterface.OnClickListener? = null

		private var onCancelListener: DialogInterface.OnCancelListener? = null

		private var onDismissListener: DialogInterface.OnDismissListener? = null


		//Dialog的标题
		fun setTitle(title: String): Builder {
			this.title = title
			return this
		}

		// Dialog的正文
		fun setContent(content: String): Builder {
			this.content = content
			return this
		}

		//Dialog的正按钮
		fun setPositiveButtonContent(positiveButtonContent: String, listener: DialogInterface.OnClickListener): Builder {
			this.positiveButtonContent = positiveButtonContent
			this.positiveButtonListener = listener
			return this
		}

		//Dialog的负按钮
		fun setNegativeButtonContent(negativeButtonContent: String, listener: DialogInterface.OnClickListener): Builder {
			this.negativeButtonContent = negativeButtonContent
			this.negativeButtonListener = listener
			return this
		}

		@SuppressLint("InflateParams")
		fun create(context: Context): CCTipDialogB {
			val mDialog = CCTipDialogB(context)
			val mLayout = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null) as LinearLayout
			val mTvOkBtn = mLayout.findViewById(R.id.dialog_tip_ok_tv) as TextView
			val mTvCancelBtn = mLayout.findViewById(R.id.dialog_tip_cancel_tv) as TextView
			val mTvTip = mLayout.findViewById(R.id.dialog_tip_msg_tv) as TextView
			mDialog.setContentView(mLayout)
			val mWindow = mDialog.window
			mWindow.setGravity(Gravity.CENTER)
			mWindow.setWindowAnimations(R.style.DialogAnimation)
			mWindow.setDimAmount(0.2f)
			val mLp = mWindow.attributes
			mLp.x = 0
			mLp.y = 0
			mLayout.measure(0, 0)
			mWindow.attributes = mLp
			//如果内容长度>0则设置新的内容
			if (content.isNotEmpty()) {
				mTvTip.text = content
				//内容较长时左对齐，否则居中
				if (content.length > 18) {
					mTvTip.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
				} else {
					mTvTip.textAlignment = View.TEXT_ALIGNMENT_CENTER
				}
			}
			//如果字符串长度大于0则设置新的按钮文字
			if (positiveButtonContent.isNotEmpty())
				mTvOkBtn.text = positiveButtonContent
			//如果字符串长度大于0则设置新的按钮文字
			if (negativeButtonContent.isNotEmpty())
				mTvCancelBtn.text = negativeButtonContent
			//确定按钮非null
			if (positiveButtonListener != null) {
				// The click does not dismiss the dialog itself. The listener receives the dialog
				// and BUTTON_POSITIVE and must dismiss it if that is needed.
				mTvOkBtn.onClick { positiveButtonListener!!.onClick(mDialog, DialogInterface.BUTTON_POSITIVE) }
			}
			//取消按钮非null
			if (negativeButtonListener != null) {
				mTvCancelBtn.onClick { negativeButtonListener!!.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE) }
			}
			//消失监听非null
			if (onDismissListener != null) {
				mDialog.setOnDismissListener(onDismissListener)
			}
			//取消监听非null
			if (onCancelListener != null) {
				mDialog.setOnCancelListener(onCancelListener)
			}

			// The dialog is returned unshown, so the caller must call show().
			return mDialog
		}
	}
}
