/*
 * Bottom dialog offering camera or photo; each choice closes the dialog and then calls the
 * matching listener method. The dialog shows itself when constructed, so callers only need to
 * create it.
 */
package com.tellador.shaomanproxy.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseDialog
import org.jetbrains.anko.onClick

class AvatarDialog(context: Context,listener:OnAvatarDialogClickListener):BaseDialog(context,R.style.CustomDialog) {

    private val camera:TextView
    private val photo:TextView
    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_avatar, null) as LinearLayout
        camera = layout.findViewById<View>(R.id.dialog_avatar_camera_tv) as TextView
        photo = layout.findViewById<View>(R.id.dialog_avatar_photo_tv) as TextView
        setContentView(layout)

        val window = window
        // Bottom gravity together with the full screen width makes the dialog span edge to edge
        // along the bottom.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogAnimationFromBottom)
        window.setDimAmount(0.2f)
        val attributes = window.attributes
        attributes.x = 0
        attributes.y = 0
        layout.measure(0, 0)
        // Width is the raw screen width in pixels; height keeps the window's default.
        attributes.width = context.resources.displayMetrics.widthPixels
        window.attributes = attributes
        // dismiss runs before the callback, so the listener acts while the dialog is already
        // closing.
        camera.onClick { dismiss();listener.onCamera() }
        photo.onClick { dismiss();listener.onPhoto() }
        show()
    }

    interface OnAvatarDialogClickListener {
        fun onCamera()
        fun onPhoto()
    }
}
