// Stand-in for the Anko library (org.jetbrains.anko), which is not served on Maven Central.
// Written from the app's call sites: only the helpers the app imports from org.jetbrains.anko,
// built on Android's own listener and view APIs.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

// ---- listeners ----

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { v -> l(v) }

fun View.onLongClick(l: (v: View?) -> Boolean) = setOnLongClickListener { v -> l(v) }

fun View.onTouch(l: (v: View, event: MotionEvent) -> Boolean) = setOnTouchListener { v, event -> l(v, event) }

fun android.widget.AdapterView<out android.widget.Adapter>.onItemClick(l: (p0: android.widget.AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) =
    setOnItemClickListener { p0, p1, p2, p3 -> l(p0, p1, p2, p3) }

fun RatingBar.onRatingBarChange(l: (ratingBar: RatingBar?, rating: Float, fromUser: Boolean) -> Unit) =
    setOnRatingBarChangeListener { ratingBar, rating, fromUser -> l(ratingBar, rating, fromUser) }

// ---- context helpers ----

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

// ---- view properties (setters as in Anko; getters read the view back where Android allows) ----

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(v) = setBackgroundColor(v)

/** Sets the same padding on all four sides; reading gives the left padding. */
var View.padding: Int
    get() = paddingLeft
    set(v) = setPadding(v, v, v, v)

var View.enabled: Boolean
    get() = isEnabled
    set(v) {
        isEnabled = v
    }

/** Write-only: an ImageView does not keep the id of the resource it shows. */
var ImageView.imageResource: Int
    @Deprecated("write-only property") get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

/** Sets the same margin on all four sides; reading gives the left margin. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = leftMargin
    set(v) = setMargins(v, v, v, v)

@JvmName("setMarginAll")
fun ViewGroup.MarginLayoutParams.setMargin(v: Int) = setMargins(v, v, v, v)
