/*
 * Shows a full-width bottom dialog that asks for a phone number, validates it and reports the
 * outcome through OnDistributionDialogClick. Construction runs initDialog, which builds the window
 * and calls show(), so creating the object displays it. onStart then forces the soft keyboard
 * open, and the dismiss listener hides it again. The OK button and the keyboard's send, done or
 * Enter action all go through submit, and when must is false an empty entry is accepted.
 */
package com.tellador.shaomanproxy.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.utils.KeyboardUtil
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import java.util.regex.Pattern

class DistributionDialog(context: Context, private val listener: OnDistributionDialogClick,private val must: Boolean = true) : Dialog(context, R.style.CustomDialog) {

    private var mContext: Context
    private lateinit var et: EditText

    override fun onStart() {
        super.onStart()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    init {
        mContext = context
        initDialog()
    }

    @SuppressLint("InflateParams")
    private fun initDialog() {
        val mLayout = LayoutInflater.from(context).inflate(R.layout.dialog_distribution, null) as LinearLayout
        val mTvOkBtn = mLayout.findViewById(R.id.dialog_distribution_ok_tv) as TextView
        val mTvCancelBtn = mLayout.findViewById(R.id.dialog_distribution_cancel_tv) as TextView
        et = mLayout.findViewById(R.id.dialog_distribution_et) as EditText
        // Returning true consumes every editor action, including actions that do not trigger
        // submit.
        et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                submit(et.text.toString())
            }
            return@setOnEditorActionListener true
        }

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

        if(!must){
            et.hint = "请输入邀请人手机号（选填）..."
        }

        //确定
        mTvOkBtn.onClick {
            submit(et.text.toString())
        }

        //取消监听
        mTvCancelBtn.onClick {
            dismiss()
            listener.cancel()
        }
        //消失监听
        setOnDismissListener {
            // Hides the soft keyboard that onStart forced visible.
            KeyboardUtil.hideSoftInputFromWindow()
            listener.onDismiss()
        }
        show()
    }

    private fun submit(string: String) {
        // When must is true, an empty string is not accepted here and falls through to the pattern
        // check, which rejects it.
        if(!must && string.isEmpty()){
            dismiss()
            listener.ok(string)
        }else {
            // Spaces are removed only for matching. For "138 0000 0000" the check sees
            // "13800000000", which matches, but ok receives the original text with its spaces.
            val string1 = string.filter { it != ' ' }
            //校验手机号格式
            val RegularExpression = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}\$"
            if (Pattern.matches(RegularExpression, string1)) {
                dismiss()
                listener.ok(string)
            } else {
                // On a failed match the dialog stays open so the number can be corrected.
                mContext.toast("手机号格式不正确")
            }
        }
    }

    /**
     * Only ok must be implemented; cancel and onDismiss default to doing nothing.
     */
    interface OnDistributionDialogClick {
        fun ok(result: String)
        fun cancel() {}
        fun onDismiss() {}
    }
}
