/*
 * Asks the server whether the current user has new notices and reports the answer to the listener
 * as a Boolean. The request carries only the user id taken from Res.user, so that user must be set
 * before checkNew is called.
 */
package com.tellador.shaomanproxy.interactor.notice

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class NoticeInteractor : INoticeInteractor {
    override fun checkNew(listener: OnInteractorListener<Boolean>) {
        val map = HashMap<String, String>()
        map["userId"] = Res.user.userId
        DataManager().noticeHasNew(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                // The flag is true only when the returned message equals this literal exactly; any
                // other message, including null, reports false. The message itself is passed on in
                // both cases.
                if (msg == "有新消息") {
                    listener.onSuccess(msg, true)
                } else {
                    listener.onSuccess(msg, false)
                }
            }

        }))
    }

}
