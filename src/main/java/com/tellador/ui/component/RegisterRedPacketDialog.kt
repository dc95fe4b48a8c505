/*
 * Shows a full-screen red-packet dialog in the BaseDialog style. onCreate inflates the layout,
 * plays a 400 ms scale-in on the packet image and makes the close image dismiss the dialog.
 */
package com.tellador.ui.component

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.tellador.ui.R

import org.jetbrains.anko.onClick

class RegisterRedPacketDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_red_packet_dialog)
        // The image grows from 30% to full size on both axes, with the pivot at 0.5 of its own
        // width and height, so it expands from its centre.
        val scaleAnimation = ScaleAnimation(
            0.3f,
            1f,
            0.3f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 400
        }
        // These lookups have to follow setContentView, because before it the dialog has no views
        // to find.
        findViewById<ImageView>(R.id.register_red_packet_iv).startAnimation(scaleAnimation)
        findViewById<ImageView>(R.id.register_red_packet_close_iv).onClick { dismiss() }
    }
}
