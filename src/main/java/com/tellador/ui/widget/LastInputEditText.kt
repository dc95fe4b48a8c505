/*
 * EditText that moves any collapsed cursor back to the end of its text whenever the selection
 * changes.
 */
package com.tellador.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * 光标始终保持在文字末尾的输入框
 */
class LastInputEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // 父类构造期间也会回调，此时 text 可能尚未就绪
        val content = text ?: return
        // 只纠正单个光标，用户拖选出的一段文字保持不变
        if (selStart == selEnd && selEnd != content.length) {
            // setSelection calls back into this method with the cursor at the end, which fails the
            // check and ends the recursion.
            setSelection(content.length)
        }
    }
}
