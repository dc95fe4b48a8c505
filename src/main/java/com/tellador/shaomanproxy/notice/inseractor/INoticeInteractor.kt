/*
 * Declares the notice operations a caller can request: three paged notice list fetches and a
 * status update, each reporting its outcome through an OnHttpFinishedListener rather than a return
 * value.
 */
package com.tellador.shaomanproxy.notice.inseractor

import com.tellador.shaomanproxy.entity.Notice
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface INoticeInteractor {
    fun getPublicNotice(page: Int, listener: OnHttpFinishedListener<List<Notice>>)

    fun getUserNotice(page: Int, listener: OnHttpFinishedListener<List<Notice>>)

    fun getNewsNotice(page: Int, listener: OnHttpFinishedListener<List<Notice>>)

    fun updateStatus(noticeId: String,status: Int, listener: OnHttpFinishedListener<String>)
}
