/*
 * Timer task that flips the shared vFlag and posts an update of the hint underline's visibility to
 * the UI thread.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.view.View
import com.tellador.shaomanproxy.R
import java.util.TimerTask
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class HintBlinkTask(private val owner: HintBlinkAsync, private val asyncContext: AnkoAsyncContext<WeirenQuoteActivity>): TimerTask() {
    override fun run() {
        // With 500 ms periods, flipping here shows the underline for one period and hides it for
        // the next.
        owner.vFlag.element = !owner.vFlag.element
        class HintLineUpdate: (WeirenQuoteActivity) -> Unit{
            override fun invoke(it: WeirenQuoteActivity) {
                if(owner.vFlag.element)    //显示下划线
                    owner.activity.findViewById<View>(R.id.weiren_quote_hint_line).visibility = View.VISIBLE
                else    //不显示下划线
                    owner.activity.findViewById<View>(R.id.weiren_quote_hint_line).visibility = View.INVISIBLE
            }
        }
        // Views may only be changed on the UI thread, not on the timer thread.
        asyncContext.uiThread(HintLineUpdate())
    }
}
