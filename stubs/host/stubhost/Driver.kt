package stubhost

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Plays the device for the app under Robolectric: starts the activities the app asks for, runs the
 * main looper while the app talks to its server, and finds, types into and clicks views the way a
 * user would (by id name or by the text shown).
 */
class Driver {

    companion object {
        private val seen: MutableSet<Any> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())

        /** The drivers of the app as it runs now; those of an earlier run (an earlier test) are ended by the next. */
        private val running = mutableListOf<Driver>()
    }

    private val app = RuntimeEnvironment.getApplication()

    val activities = mutableListOf<Activity>()

    /** The screens this driver started, each with its lifecycle, and the one resumed on top. */
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()
    private var resumed: Activity? = null

    /** The files the user picks, one entry for each gallery or camera request of the app. */
    val picks = ArrayDeque<List<File>>()

    init {
        // A new run of the app starts as a new process does: no screen of an earlier run is left
        // to take its events (EventBus) or answer its requests.
        running.filter { it.app !== app }.forEach { it.end() }
        running.retainAll { it.app === app }
        running += this
    }

    /** Ends this run: the resumed screen pauses and stops, then every screen left is destroyed. */
    private fun end() {
        resumed?.let { top -> runCatching { controllers[top]?.pause()?.stop() } }
        controllers.values.forEach { runCatching { it.destroy() } }
        controllers.clear()
    }

    fun launch(cls: Class<out Activity>): Driver {
        val first = open(Robolectric.buildActivity(cls))
        settle()
        // The launcher moves on once its requests are answered; a slow answer is waited for,
        // until another screen or a dialog shows.
        if (cls.simpleName in setOf("SplashActivity", "HelloActivity")) settleUntil { topOrNull() !== first || dialog() != null }
        if (topOrNull() === first) {
            System.err.println("launcher stayed: ${texts()} toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        }
        return this
    }

    /** The windows the app has opened (ViewRootImpls), kept across tests. */
    private fun windows(): Set<Any> {
        seen.addAll(ReflectionHelpers.getField<List<Any>>(WindowManagerGlobal.getInstance(), "mRoots"))
        return seen
    }

    /** The sync barrier at the head of the main queue, if any (a window waiting for its next frame). */
    private fun headBarrier(): Message? =
        ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")?.takeIf { it.target == null }

    /**
     * A sync barrier that a window posted for its next frame holds every later message until that
     * frame runs. Robolectric keeps windows across tests but starts each test with a new queue, and
     * now and then such a frame never comes: a barrier still there after the clock has run on is run
     * out here, the window's traversal done as its frame would do it (or the barrier lifted if no
     * window owns it).
     */
    private fun runStuckTraversal(barrier: Message) {
        // windows of earlier tests may hold the same number from their own queues: a window of this
        // test (of this test's Application) comes first
        val owners = windows().filter {
            ReflectionHelpers.getField<Boolean>(it, "mTraversalScheduled") && ReflectionHelpers.getField<Int>(it, "mTraversalBarrier") == barrier.arg1
        }
        val owner = owners.firstOrNull {
            ReflectionHelpers.getField<Context>(it, "mContext").applicationContext === RuntimeEnvironment.getApplication()
        } ?: owners.firstOrNull()
        if (owner == null || runCatching { ReflectionHelpers.callInstanceMethod<Any>(owner, "doTraversal") }.isFailure) {
            runCatching {
                ReflectionHelpers.callInstanceMethod<Any>(Looper.getMainLooper().queue, "removeSyncBarrier",
                    ReflectionHelpers.ClassParameter.from(Int::class.java, barrier.arg1))
            }
        }
    }

    /** This test's windows waiting for a traversal, with the barrier each waits behind. */
    private fun waitingWindows(): Map<Any, Int> = windows().filter {
        ReflectionHelpers.getField<Context>(it, "mContext").applicationContext === RuntimeEnvironment.getApplication()
                && ReflectionHelpers.getField<Boolean>(it, "mTraversalScheduled")
    }.associateWith { ReflectionHelpers.getField<Int>(it, "mTraversalBarrier") }

    /**
     * A window still waiting behind the same barrier after the clock has run on never gets its frame
     * (its barrier or its frame callback went with an earlier test's queue): its traversal is done
     * here; if its barrier is gone, the traversal is scheduled anew.
     */
    private fun runStuckWindows(before: Map<Any, Int>) {
        waitingWindows().filter { (window, barrier) -> before[window] == barrier }.keys.forEach { window ->
            if (runCatching { ReflectionHelpers.callInstanceMethod<Any>(window, "doTraversal") }.isFailure) {
                runCatching { ReflectionHelpers.callInstanceMethod<Any>(window, "scheduleTraversals") }
            }
        }
    }

    fun top(): Activity = activities.last { !it.isFinishing && !it.isDestroyed }

    /** The screen on top, or null when every screen has closed. */
    fun topOrNull(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /**
     * Starts a screen over the one on top, as Android does: the top one pauses, the new one is
     * created and resumed, then the one below stops.
     */
    private fun open(controller: ActivityController<out Activity>): Activity {
        val below = resumed
        below?.let { controllers[it]?.pause() }
        val activity = controller.setup().get()
        below?.let { controllers[it]?.stop() }
        activities += activity
        controllers[activity] = controller
        resumed = activity
        return activity
    }

    /**
     * Destroys the finished screens, as Android does. When the resumed one has finished, it pauses,
     * the screen below restarts and resumes (and reloads what its code reloads there), then the
     * finished one stops and is destroyed. False when none has finished.
     */
    private fun closeFinished(): Boolean {
        val finished = controllers.keys.filter { it.isFinishing }
        if (finished.isEmpty()) return false
        val gone = resumed?.takeIf { it in finished }
        if (gone != null) {
            controllers[gone]!!.pause()
            resumed = topOrNull()?.also { below ->
                controllers[below]?.restart()
                giveResult(gone, below)
                controllers[below]?.resume()
            }
            controllers[gone]!!.stop()
        }
        finished.forEach { controllers.remove(it)!!.destroy() }
        return true
    }

    /**
     * A screen started for a result gives it to the screen below as it closes, before that one
     * resumes, as Android does (a screen started for none has the request code -1).
     */
    private fun giveResult(finished: Activity, below: Activity) {
        val request = runCatching {
            ReflectionHelpers.callInstanceMethod<Any>(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, finished.intent))
        }.getOrNull() ?: return
        if (ReflectionHelpers.getField<Int>(request, "requestCode") >= 0) {
            shadowOf(below).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        }
    }

    /** Runs the main looper until the app is quiet: no queued work and no new activity for a while. */
    fun settle() {
        var quiet = 0
        var barrier: Pair<Message, Int>? = null
        var waiting = emptyMap<Any, Int>()
        while (quiet < 10) {
            // The clock moves on and a frame is drawn, as on a screen, so animations (a drawer
            // opening, a dialog) run to their end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            headBarrier()?.takeIf { it === barrier?.first && it.arg1 == barrier?.second }?.let { runStuckTraversal(it) }
            runStuckWindows(waiting)
            activities.lastOrNull { !it.isFinishing && !it.isDestroyed }?.let { drawFrame() }
            windows()
            barrier = headBarrier()?.let { it to it.arg1 }
            waiting = waitingWindows()
            // An Intent for another app (a dial, a gallery pick) is left queued for the caller to read.
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val next = app.peekNextStartedActivity()?.takeIf { it.component != null }
            val pick = app.peekNextStartedActivity()?.takeIf { picks.isNotEmpty() && isPick(it) }
            if (pick != null) {
                app.nextStartedActivity
                answerPick(pick, picks.removeFirst())
                quiet = 0
            } else if (next != null) {
                app.nextStartedActivity
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                open(Robolectric.buildActivity(cls, next))
                quiet = 0
            } else if (closeFinished()) {
                quiet = 0
            } else {
                // the queue again after the network: an answer posted between the checks is still seen
                if (shadowOf(Looper.getMainLooper()).isIdle && !networkBusy() && shadowOf(Looper.getMainLooper()).isIdle) quiet++
                Thread.sleep(50)
            }
        }
    }

    /** Settles until [done] holds, for at most [ms]: work off the main thread (an upload) can take longer than a settle. */
    fun settleUntil(ms: Long = 15000, done: () -> Boolean): Driver {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) settle()
        return this
    }

    private fun isPick(intent: Intent) =
        intent.action == Intent.ACTION_GET_CONTENT || intent.action == MediaStore.ACTION_IMAGE_CAPTURE

    /** Answers a gallery or camera request as Android's picker does, with these files. */
    private fun answerPick(request: Intent, files: List<File>) {
        val data = Intent().setData(Uri.fromFile(files.first())).apply {
            if (files.size > 1) clipData = ClipData.newRawUri("", Uri.fromFile(files.first())).apply {
                files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) }
            }
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data)
    }

    /** True while a request of the app is on its way (the IO threads of RxJava 2 or RxJava 1 are at work). */
    private fun networkBusy(): Boolean = Thread.getAllStackTraces().keys.any {
        (it.name.startsWith("RxCachedThreadScheduler") || it.name.matches(Regex("RxIoScheduler-\\d+"))) && it.state == Thread.State.RUNNABLE
    }

    /**
     * The dialog on top of the top screen: the last shown of its dialogs that still shows (a later
     * one may have come and gone); dialogs of the screens below show when their screen comes back.
     */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it) === topOrNull() }

    private fun owner(dialog: Dialog): Activity? {
        var context = dialog.context
        while (context !is Activity && context is ContextWrapper) context = context.baseContext
        return context as? Activity
    }

    fun roots(): List<View> = listOfNotNull(top().window.decorView, dialog()?.window?.decorView) + popups()

    /**
     * The showing popups (PopupWindows) of the top screen and its dialog, in the order they opened:
     * the windows the window manager holds for a PopupWindow whose parent window is one of them.
     */
    private fun popups(): List<View> {
        val parents = listOfNotNull(topOrNull()?.window?.decorView, dialog()?.window?.decorView).mapNotNull { it.windowToken }
        return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter {
            isPopup(it) && it.isShown && it.applicationWindowToken in parents
        }
    }

    private fun isPopup(root: View) = root.javaClass.name == "android.widget.PopupWindow\$PopupDecorView"

    /** The window a finger reaches: a showing popup takes the touches, else a showing dialog, else the top screen. */
    private fun touchRoot(): View = popups().lastOrNull() ?: dialog()?.window?.decorView ?: top().window.decorView

    /**
     * Back as on a phone: a showing focusable popup takes it first (and closes), then a showing dialog
     * (it closes if cancelable), else the top screen, if one is left.
     */
    fun back(): Driver {
        val popup = popups().lastOrNull {
            (it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        }
        val dialog = dialog()
        if (popup != null) {
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { popup.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        } else if (dialog != null) {
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { dialog.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        } else {
            topOrNull()?.onBackPressed()
        }
        settle()
        return this
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { top().resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * A shown view by id name (e.g. login_tel_et), by its text or an input's hint, looked up in the
     * dialog first; "toolbar-icon" is the icon at the start of a toolbar, which has neither; child
     * positions may follow (see [findPath]).
     */
    fun find(key: String): View? = roots().reversed().asSequence().mapNotNull { matches(key, it).firstOrNull() }.firstOrNull()

    /** The shown views of [find]'s key in this window. */
    private fun matches(key: String, root: View): List<View> {
        val parts = key.split('/')
        val positions = parts.drop(1).mapNotNull { it.toIntOrNull() }
        if (positions.isEmpty() || positions.size < parts.size - 1) return views(root).filter { it.isShown && isKey(it, key) }
        return views(root).filter { it.isShown && isKey(it, parts[0]) }.mapNotNull { v ->
            positions.fold(v as View?) { parent, i -> (parent as? ViewGroup)?.getChildAt(i) }?.takeIf { it.isShown }
        }
    }

    private fun isKey(v: View, key: String) = idName(v) == key || (v is TextView && v.text.toString() == key)
            || (v is EditText && v.text.isEmpty() && v.hint?.toString() == key)
            || (key == "toolbar-icon" && v is ImageButton && v.parent is Toolbar)

    /** True when some of the view, with a size, lies inside its window, where a finger can land on it. */
    private fun onScreen(v: View) = v.getGlobalVisibleRect(Rect())

    /**
     * The view a finger can land on, in the window that takes the touches: scrolled into view if its
     * list or scroll view holds it below the fold, or looked for as a person scrolls, a page at a
     * time, down through each list and scroll view and then back up.
     */
    private fun reach(key: String): View? = touchRoot().let { root -> reach(key, root).also { endScrollBarFades(root) } }

    private fun reach(key: String, root: View): View? {
        fun shown(): View? {
            val found = matches(key, root)
            found.firstOrNull { onScreen(it) }?.let { return it }
            found.filter { it.width > 0 && it.height > 0 }.forEach { v ->
                v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
                if (onScreen(v)) return v
            }
            return null
        }
        shown()?.let { return it }
        listOf(1, -1).forEach { direction ->
            views(root).filter { it.isShown && onScreen(it) && it.canScrollVertically(direction) }.forEach { scroller ->
                var pages = 0
                while (scroller.canScrollVertically(direction) && pages++ < 50) {
                    scroll(scroller, direction * scroller.height)
                    shown()?.let { return it }
                }
            }
        }
        return null
    }

    /** [reach], or why a finger does not reach the view. */
    private fun reachable(key: String): View = reach(key) ?: error(find(key)?.let { v ->
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        "no finger reaches $key: ${v.width}x${v.height} at ${at[0]},${at[1]} of its window" + (dialog()?.let { ", under a dialog" } ?: "")
    } ?: "nothing shows $key")

    /** Scrolls a list (by its rows) or a scroll view by [dy] pixels, as a finger's swipe does. */
    private fun scroll(view: View, dy: Int) = if (view is AbsListView) view.scrollListBy(dy) else view.scrollBy(0, dy)

    /**
     * A scrolled view's scroll bars fade out. Without native graphics (in the tests) Robolectric's
     * Interpolator never ends that fade: the view would redraw at every frame and the app never
     * settle. After the driver's scrolls the fades end at once.
     */
    private fun endScrollBarFades(root: View) = views(root).forEach { v ->
        ReflectionHelpers.getField<Runnable?>(v, "mScrollCache")?.let { fade ->
            v.removeCallbacks(fade)
            ReflectionHelpers.setField(fade, "state", 0)
        }
    }

    fun type(key: String, text: String): Driver {
        (find(key) as EditText).setText(text)
        settle()
        return this
    }

    /**
     * Clicks the view, or the nearest clickable view around it or under it, as a finger on it would:
     * only where a finger reaches (see [reach]).
     */
    fun click(key: String): Driver {
        // a view still coming (a list filled by an answer) is waited for
        var view = reach(key) ?: settleUntil(5000) { reach(key) != null }.reachable(key)
        val touched = view
        while (!view.isClickable && view.parent is View) {
            // a row of a list reports its own click to the list
            (view.parent as? AdapterView<*>)?.let { list ->
                val position = list.getPositionForView(view)
                list.performItemClick(view, position, list.getItemIdAtPosition(position))
                settle()
                return this
            }
            view = view.parent as View
        }
        if (!view.isClickable) view = under(touched) ?: view
        view.performClick()
        settle()
        return this
    }

    /** The clickable view under the middle of [v] (a word laid over an icon): a touch there falls through to it. */
    private fun under(v: View): View? {
        val middle = Rect().also { v.getGlobalVisibleRect(it) }
        return views(touchRoot()).lastOrNull {
            it.isClickable && it.isShown && Rect().also { r -> it.getGlobalVisibleRect(r) }.contains(middle.centerX(), middle.centerY())
        }
    }

    /**
     * A view by [find]'s key, then by child positions after it: `customer_form_mark_view/3/0` is the
     * first child of the fourth child of that view (for views with neither id nor text); only where
     * a finger reaches it (see [reach]), as for a press.
     */
    fun findPath(key: String): View? = reach(key)

    /**
     * Presses the view at its middle through its window, as a finger does (its parents see the touch
     * where it is; a view not wholly shown is first scrolled until all of it shows, as a person
     * scrolls to it), holds it for [ms] while the clock runs, and lifts the finger.
     */
    fun hold(view: View, ms: Long): Driver {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val root = touchRoot()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        settle()
        return this
    }

    /**
     * Swipes a finger left or right across the view (found by [findPath]'s key, where a finger reaches
     * it) as a person does: down near one side of it, moves across its width and up near the other
     * side, through its window, the clock running between (a swipe menu row opens to its buttons).
     */
    fun swipe(key: String, left: Boolean): Driver {
        val view = reachable(key)
        val root = touchRoot()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val from = at[0] + view.width * (if (left) 0.9f else 0.1f)
        val to = at[0] + view.width * (if (left) 0.1f else 0.9f)
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        val moves = 10
        (0..moves).forEach { i ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; moves -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, from + (to - from) * i / moves, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        settle()
        return this
    }

    /**
     * Pulls the refresh layout (found by [find]'s key, where a finger reaches it) as a finger does: up
     * from the bottom of its shown part after scrolling its lists to the end (load more), or down
     * from its top after scrolling them to the start (refresh).
     */
    fun pull(key: String, up: Boolean): Driver {
        val layout = reachable(key) as? ViewGroup ?: error("$key is no pull layout")
        views(layout).filter { it !== layout && it.isShown }.forEach { list ->
            repeat(100) { if (list.canScrollVertically(if (up) 1 else -1)) scroll(list, if (up) 1000 else -1000) }
        }
        endScrollBarFades(layout)
        val distance = 300 * layout.resources.displayMetrics.density * (if (up) -1 else 1)
        val shown = Rect().also { layout.getLocalVisibleRect(it) }
        val x = shown.exactCenterX()
        val y = if (up) shown.bottom - 10f else shown.top + 10f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_MOVE to distance,
            MotionEvent.ACTION_UP to distance).forEach { (action, dy) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y + dy, 0))
        }
        settle()
        return this
    }

    /** The texts shown, one line each: [kind id] text, the showing dialog and popups after the screen. */
    fun texts(): List<String> = roots().flatMapIndexed { i, root ->
        (if (isPopup(root)) listOf("--- popup:") else if (i > 0) listOf("--- dialog:") else emptyList()) +
            views(root).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { v ->
                val kind = when (v) { is EditText -> "input"; is CompoundButton -> "check=${v.isChecked}"; else -> "text" }
                "  [$kind${idName(v)?.let { " $it" } ?: ""}] ${(v as TextView).text}"
            }
    }

    private fun drawFrame(): Bitmap {
        val first = roots().first()
        val bitmap = Bitmap.createBitmap(first.width.coerceAtLeast(1), first.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        roots().forEach { root ->
            // Views animate by the drawing time of the frame, which only a screen's own frame sets;
            // it is set here so that view animations (a list's layout animation) run to their end.
            runCatching {
                val info = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
                info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
                    .setLong(info, SystemClock.uptimeMillis())
            }
            canvas.save()
            // a dialog is drawn in the middle, a popup where it shows (its window's x and y from the top
            // left), kept inside the screen as the window manager keeps it
            val popup = (root.layoutParams as? WindowManager.LayoutParams)?.takeIf { isPopup(root) }
            val x = popup?.x?.coerceAtMost(first.width - root.width)?.coerceAtLeast(0)?.toFloat()
            val y = popup?.y?.coerceAtMost(first.height - root.height)?.coerceAtLeast(0)?.toFloat()
            canvas.translate(x ?: ((first.width - root.width) / 2f), y ?: ((first.height - root.height) / 2f))
            root.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    fun picture(file: File) {
        val bitmap = drawFrame()
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
