package com.tellador.shaomanproxy.distribution

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ListView
import java.util.TimerTask

/**
 * Moves the list by one pixel on each run, back to the top at the end, on the main thread.
 */
class TimeTaskScroll(context: Context, private val listView: ListView) : TimerTask() {
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        handler.post {
            if (listView.canScrollVertically(1)) listView.smoothScrollBy(1, 0) else listView.setSelection(0)
        }
    }
}
