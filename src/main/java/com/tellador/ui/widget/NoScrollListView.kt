/*
 * ListView whose height grows to fit all its rows, because onMeasure always passes a very large
 * AT_MOST height spec.
 */
package com.tellador.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 不滚动的ListView，高度随内容撑开，用于嵌套在滚动视图中
 */
class NoScrollListView : ListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST 加上最大尺寸，ListView 会测量全部子项，得到完整高度
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
