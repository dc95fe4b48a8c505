/*
 * Schedules a repeating HintBlinkTask on the given timer, first after 500 ms and then every 500
 * ms, sharing activity and vFlag with it.
 */
package com.tellador.shaomanproxy.weiren.quote

import java.util.Timer
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

class HintBlinkAsync(val activity: WeirenQuoteActivity, val timer: Timer, val vFlag: Ref.BooleanRef): (AnkoAsyncContext<WeirenQuoteActivity>) -> Unit{
    override fun invoke(p1: AnkoAsyncContext<WeirenQuoteActivity>) {
        timer.schedule(HintBlinkTask(this, p1), 500, 500)    //500ms闪动一次
    }
}
