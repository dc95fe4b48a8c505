/*
 * Loads paged notices of one kind through the interactor, pushes them to the view, and is its own
 * listener for list replies. onCreate must run first, since it sets the noticeType that getItems
 * routes on. onDestroy drops the view, and after that onCreate, loadItems, loadMore and delete do
 * nothing.
 */
package com.tellador.shaomanproxy.notice

import com.tellador.shaomanproxy.entity.Notice
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.notice.inseractor.INoticeInteractor

class NoticePresenter(private var noticeView: INoticeView?, private val noticeInteractor: INoticeInteractor)
    : INoticePresenter, OnHttpFinishedListener<List<Notice>> {
    /**
     * Zero-based page of the last request; 0 means the reply replaces the list.
     */
    private var page: Int = 0
    private lateinit var noticeType: String
    override fun onDestroy() {
        noticeView = null
    }

    override fun onCreate(noticeType: String) {
        if (noticeView != null) {
            this.noticeType = noticeType
            noticeView!!.initView()
            loadItems()
        }
    }

    override fun loadItems() {
        if (noticeView != null) {
            page = 0
            getItems()
        }
    }

    override fun loadMore() {
        if (noticeView != null) {
            // The page is raised before the request, and onFailed lowers it again.
            page++
            getItems()
        }
    }

    private fun getItems() {
        // Any other kind sends no request.
        when (noticeType) {
            "xitongtongzhi" -> noticeInteractor.getUserNotice(page, this)
            "huodonggonggao" -> noticeInteractor.getNewsNotice(page, this)
            "xitonggonggao" -> noticeInteractor.getPublicNotice(page, this)
        }
    }

    override fun delete(noticeId: String) {
        if (noticeView != null) {
            // On success this reloads the list from page 0.
            noticeInteractor.updateStatus(noticeId, 2, object : OnHttpFinishedListener<String> {
                override fun onSuccess(res: String) {
                    loadItems()
                }

                override fun onFailed(e: Throwable) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * Example: a refresh sets page to 0, so its reply replaces the list; after two load-mores page
     * is 2 and the reply is appended.
     */
    override fun onSuccess(res: List<Notice>) {
        if (page == 0) {
            noticeView!!.setItems(res)
        } else {
            noticeView!!.setMore(res)
        }
    }

    override fun onFailed(e: Throwable) {
        e.printStackTrace()
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page > 0) page--
        noticeView?.finishLoading()
    }
}
