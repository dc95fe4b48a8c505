package com.tellador.shaomanproxy.ui.numberKeyboard

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * The price keypad: the field takes decimal input from the system keyboard, its done key is the
 * keypad's OK, and showing it is reported to the visibility listener.
 */
class KeyboardUtil(private val activity: Activity) {
    interface OnOkClick {
        fun onOkClick()
    }

    interface OnVisibilityChangedListener {
        fun isShow(isShow: Boolean)
    }

    private var onOkClick: OnOkClick? = null
    private var onVisibilityChangedListener: OnVisibilityChangedListener? = null

    fun setOnOkClick(l: OnOkClick) {
        onOkClick = l
    }

    fun setOnVisibilityChangedListener(l: OnVisibilityChangedListener) {
        onVisibilityChangedListener = l
    }

    fun attachTo(et: EditText) {
        et.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        et.imeOptions = EditorInfo.IME_ACTION_DONE
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onVisibilityChangedListener?.isShow(false)
                onOkClick?.onOkClick()
            }
            false
        }
        et.requestFocus()
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(et, 0)
        onVisibilityChangedListener?.isShow(true)
    }
}
