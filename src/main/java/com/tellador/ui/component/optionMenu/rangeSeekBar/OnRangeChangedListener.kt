/*
 * Callback contract RangeSeekBar uses to report value changes and the start and end of each drag
 * on a thumb.
 */
package com.tellador.ui.component.optionMenu.rangeSeekBar

/**
 * RangeSeekBar 的取值回调
 */
interface OnRangeChangedListener {
    /**
     * 左右滑块的值变化时回调，isFromUser 为 true 表示由拖动引起
     */
    fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean)

    fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)

    fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
}
