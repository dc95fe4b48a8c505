// Stand-in for the Anko library (org.jetbrains.anko), which is not served on Maven Central.
// doAsync / uiThread as the app calls them: the task runs on a background thread, and uiThread
// hands the receiver back on the main thread while it is still referenced.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object BackgroundExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t)
            throw t
        }
    }
}

/** Runs [f] on the main thread with the receiver; returns false when the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        mainHandler.post { f(ref) }
    }
    return true
}
