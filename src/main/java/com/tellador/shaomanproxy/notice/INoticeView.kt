package com.tellador.shaomanproxy.notice

import android.content.Context
import com.tellador.shaomanproxy.entity.Notice

/**
 * setItems replaces the shown list, and setMore appends a further page.
 */
interface INoticeView {
    fun getViewContext(): Context
    fun initView()
    fun setItems(items: List<Notice>)
    fun setMore(items: List<Notice>)
    /** Ends the spinner of a refresh or load-more that failed; the list stays as it is. */
    fun finishLoading()
}
