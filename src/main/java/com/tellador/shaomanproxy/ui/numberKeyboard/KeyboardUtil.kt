package com.tellador.shaomanproxy.ui.numberKeyboard

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.tellador.shaomanproxy.R

/**
 * The price keypad: digit keys, delete and 完成 at the bottom of the activity, in place of the
 * system keyboard. Digits go in before a unit the field ends with (its "元"); 完成 reports OK and
 * then hides the keypad; showing and hiding are reported to the visibility listener.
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
    private var mEditText: EditText? = null
    private val mKeyboard: View by lazy { createKeyboard() }

    fun setOnOkClick(l: OnOkClick) {
        onOkClick = l
    }

    fun setOnVisibilityChangedListener(l: OnVisibilityChangedListener) {
        onVisibilityChangedListener = l
    }

    fun attachTo(et: EditText) {
        mEditText = et
        // the keypad takes the system keyboard's place
        et.showSoftInputOnFocus = false
        if (mKeyboard.visibility != View.VISIBLE) {
            mKeyboard.visibility = View.VISIBLE
            onVisibilityChangedListener?.isShow(true)
        }
    }

    fun hideKeyboard() {
        if (mKeyboard.visibility == View.VISIBLE) {
            mKeyboard.visibility = View.GONE
            onVisibilityChangedListener?.isShow(false)
        }
    }

    private fun createKeyboard(): View {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val keyboard = LayoutInflater.from(activity).inflate(R.layout.number_keyboard, content, false)
        content.addView(keyboard, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        keyboard.visibility = View.GONE
        val digits = listOf(R.id.number_keyboard_0, R.id.number_keyboard_1, R.id.number_keyboard_2,
                R.id.number_keyboard_3, R.id.number_keyboard_4, R.id.number_keyboard_5, R.id.number_keyboard_6,
                R.id.number_keyboard_7, R.id.number_keyboard_8, R.id.number_keyboard_9)
        digits.forEachIndexed { digit, id ->
            keyboard.findViewById<View>(id).setOnClickListener { edit { text, unit -> text + digit + unit } }
        }
        keyboard.findViewById<View>(R.id.number_keyboard_delete).setOnClickListener {
            edit { text, unit -> text.dropLast(1) + unit }
        }
        keyboard.findViewById<View>(R.id.number_keyboard_ok).setOnClickListener {
            onOkClick?.onOkClick()
            hideKeyboard()
        }
        return keyboard
    }

    /** Replaces the field's number, keeping a trailing unit (a last character that is no digit). */
    private fun edit(change: (String, String) -> String) {
        val et = mEditText ?: return
        val text = et.text.toString()
        val unit = if (text.isNotEmpty() && !text.last().isDigit()) text.takeLast(1) else ""
        et.setText(change(text.dropLast(unit.length), unit))
    }
}
