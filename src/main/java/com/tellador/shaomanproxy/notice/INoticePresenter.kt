/*
 * Contract the notice screen calls for setup, paging, deletion and teardown.
 */
package com.tellador.shaomanproxy.notice

interface INoticePresenter {
    fun onDestroy()
    fun onCreate(noticeType: String)
    fun loadItems()
    fun loadMore()
    fun delete(noticeId: String)
}
