package stubhost

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Plays the device for the app under Robolectric: starts the activities the app asks for, runs the
 * main looper while the app talks to its server, and finds, types into and clicks views the way a
 * user would (by id name or by the text shown).
 */
class Driver {

    val activities = mutableListOf<Activity>()

    fun launch(cls: Class<out Activity>): Driver {
        activities += Robolectric.buildActivity(cls).setup().get()
        settle()
        return this
    }

    fun top(): Activity = activities.last { !it.isFinishing && !it.isDestroyed }

    /** Runs the main looper until the app is quiet: no queued work and no new activity for a while. */
    fun settle() {
        var quiet = 0
        while (quiet < 10) {
            // The clock moves on and a frame is drawn, as on a screen, so animations (a drawer
            // opening, a dialog) run to their end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activities.lastOrNull { !it.isFinishing && !it.isDestroyed }?.let { drawFrame() }
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activities += Robolectric.buildActivity(cls, next).setup().get()
                quiet = 0
            } else if (shadowOf(Looper.getMainLooper()).isIdle) {
                quiet++
                Thread.sleep(50)
            }
        }
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun roots(): List<View> = listOfNotNull(top().window.decorView, dialog()?.window?.decorView)

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { top().resources.getResourceEntryName(v.id) }.getOrNull()

    /** A shown view by id name (e.g. login_tel_et) or by its text, looked up in the dialog first. */
    fun find(key: String): View? {
        roots().reversed().forEach { root ->
            views(root).firstOrNull { v -> v.isShown && (idName(v) == key || (v is TextView && v.text.toString() == key)) }
                ?.let { return it }
        }
        return null
    }

    fun type(key: String, text: String): Driver {
        (find(key) as EditText).setText(text)
        settle()
        return this
    }

    /** Clicks the view, or the nearest clickable view around it, as a finger on it would. */
    fun click(key: String): Driver {
        var view = find(key) ?: error("nothing to click: $key")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
        return this
    }

    /** The texts shown, one line each: [kind id] text, the showing dialog after the screen. */
    fun texts(): List<String> = roots().flatMapIndexed { i, root ->
        (if (i > 0) listOf("--- dialog:") else emptyList()) +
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
            canvas.save()
            canvas.translate((first.width - root.width) / 2f, (first.height - root.height) / 2f)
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
