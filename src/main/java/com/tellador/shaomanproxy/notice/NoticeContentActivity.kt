/*
 * Shows one notice passed in by NoticeActivity through the "categoryName", "content" and "date"
 * extras. It then marks the notice with status 1 on a background thread and ignores the reply.
 */
package com.tellador.shaomanproxy.notice

import android.os.Bundle
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.notice.inseractor.NoticeInteractor
import org.jetbrains.anko.doAsync

class NoticeContentActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notice_content_activity)
        findViewById<TextView>(R.id.notice_content_title_tv).text = context.intent.getStringExtra("categoryName")
        // The leading spaces indent the first line of the body.
        findViewById<TextView>(R.id.notice_content_body_tv).text = "        ${context.intent.getStringExtra("content")}"
        findViewById<TextView>(R.id.notice_content_date_tv).text = context.intent.getStringExtra("date")
        doAsync {
            // Status 1 is what removes the list's orange marker, which shows once NoticeActivity
            // reloads on resume.
            NoticeInteractor().updateStatus(context.intent.getStringExtra("id"), 1, object : OnHttpFinishedListener<String> {
                override fun onFailed(e: Throwable) {
                }

                override fun onSuccess(res: String) {
                }
            })
        }
    }
}
