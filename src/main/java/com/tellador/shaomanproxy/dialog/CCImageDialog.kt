/*
 * Centered dialog showing one image: photoRes when it is non-zero, otherwise photoPath loaded
 * through GlideUtil. A tap anywhere on the layout closes it, and it shows itself when constructed.
 */
package com.tellador.shaomanproxy.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseDialog
import com.tellador.base.utils.GlideUtil
import org.jetbrains.anko.onClick

class CCImageDialog(context: Context, photoPath: String, photoRes: Int=0):BaseDialog(context,R.style.CustomDialog) {

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_image, null) as LinearLayout
        setContentView(layout)

        val window = window
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.DialogAnimation)
        window.setDimAmount(0.6f)
        val attributes = window.attributes
        attributes.x = 0
        attributes.y = 0
        layout.measure(0, 0)
        // The window is 80% of the screen each way; for example, a 1080 x 1920 screen gives an 864
        // x 1536 window.
        attributes.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        attributes.height = (context.resources.displayMetrics.heightPixels * 0.8).toInt()
        window.attributes = attributes
        // photoRes defaults to 0, so a caller passing only a path gets the Glide branch; with a
        // non-zero resource, photoPath is not used.
        if(photoRes!=0)(layout.findViewById<View>(R.id.dialog_image_iv) as ImageView).setImageResource(photoRes)else
        GlideUtil.setImage(context, photoPath, layout.findViewById<View>(R.id.dialog_image_iv) as ImageView)
        layout.onClick { dismiss() }
        show()
    }
}
