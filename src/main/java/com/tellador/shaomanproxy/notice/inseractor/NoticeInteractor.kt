/*
 * Turns each notice request into a string parameter map, sends it through a new DataManager, and
 * maps the BaseEntity reply onto the listener. A reply with code 0 ends in onSuccess; any other
 * code, a null payload or a transport error ends in onFailed, because exceptions thrown inside
 * onNext are passed on to onError by RxJava. The three list methods differ only in the type value
 * they send.
 */
package com.tellador.shaomanproxy.notice.inseractor

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.Notice
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import rx.Observer

class NoticeInteractor : INoticeInteractor {
    override fun getNewsNotice(
        page: Int,
        listener: OnHttpFinishedListener<List<Notice>>
    ) {
        // All values are strings: page 3 is sent as "3", with a fixed page size of "20" and type
        // "3". The user id is read from Res.user at call time.
        val map = hashMapOf(
            "userId" to Res.user.userId,
            "page" to page.toString(),
            "limit" to "20",
            "type" to "3"
        )
        DataManager().noticeListByType(map).subscribe(object : Observer<BaseEntity<List<Notice>>> {
            override fun onNext(t: BaseEntity<List<Notice>>) {
                // Throwing here, or a null data hitting !!, is caught by RxJava's wrapping
                // subscriber and delivered to onError, so the listener sees onFailed instead of a
                // crash.
                if (t.code == 0) listener.onSuccess(t.data!!) else throw RuntimeException(
                    "NoticeListException")
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            // Nothing to do on completion; the single result was already reported in onNext or
            // onError.
            override fun onCompleted() {
                // ignore
            }

        })
    }

    override fun getPublicNotice(
        page: Int,
        listener: OnHttpFinishedListener<List<Notice>>
    ) {
        // Same request as getNewsNotice except type "2".
        val map = hashMapOf(
            "userId" to Res.user.userId,
            "page" to page.toString(),
            "limit" to "20",
            "type" to "2"
        )
        DataManager().noticeListByType(map).subscribe(object : Observer<BaseEntity<List<Notice>>> {
            override fun onNext(t: BaseEntity<List<Notice>>) {
                if (t.code == 0) listener.onSuccess(t.data!!) else throw RuntimeException(
                    "NoticeListException")
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onCompleted() {
                // ignore
            }

        })
    }

    override fun getUserNotice(
        page: Int,
        listener: OnHttpFinishedListener<List<Notice>>
    ) {
        // Same request again with type "1".
        val map = hashMapOf(
            "userId" to Res.user.userId,
            "page" to page.toString(),
            "limit" to "20",
            "type" to "1"
        )
        DataManager().noticeListByType(map).subscribe(object : Observer<BaseEntity<List<Notice>>> {
            override fun onNext(t: BaseEntity<List<Notice>>) {
                if (t.code == 0) listener.onSuccess(t.data!!) else throw RuntimeException(
                    "NoticeListException")
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onCompleted() {
                // ignore
            }

        })
    }

    override fun updateStatus(
        noticeId: String,
        status: Int,
        listener: OnHttpFinishedListener<String>
    ) {
        val map = hashMapOf(
            "noticeId" to noticeId,
            "status" to status.toString()
        )
        DataManager().noticeUpdateStatus(map)
            .subscribe(object : Observer<BaseEntity<String>> {
                override fun onError(e: Throwable) {
                    listener.onFailed(e)
                }

                override fun onNext(t: BaseEntity<String>) {
                    if (t.code == 0) {
                        // Success reports the reply's msg text rather than data; a null msg fails
                        // through !! into onFailed.
                        listener.onSuccess(t.msg!!)
                    } else {
                        throw RuntimeException("noticeUpdateStatusException")
                    }
                }

                override fun onCompleted() {
                    // ignore
                }

            })
    }
}
