/*
 * Centered confirm dialog showing a message with two buttons; it shows itself when constructed.
 * Each button dismisses the dialog, calls ok or cancel, and clears isCancel. The dismiss listener
 * always calls onDismiss, and calls onCancel only if isCancel is still true at that point.
 * setLeftText and setRightText relabel the buttons afterwards and return the dialog for chaining.
 */
package com.tellador.shaomanproxy.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.onClick

class CCTipDialog(context: Context,private val tip:String,private val listener:OnTipDialogClickListener):Dialog(context,R.style.CustomDialog){

    private lateinit var rightTv:TextView
    private lateinit var leftTv:TextView
    private lateinit var msgTv:TextView
    /**
     * isCancel starts true, and only the two button handlers set it to false.
     */
    private  var isCancel=true
    init {
        initDialog()
    }

    @SuppressLint("InflateParams")
    private fun initDialog() {
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null) as LinearLayout
        rightTv = layout.findViewById<View>(R.id.dialog_tip_ok_tv) as TextView
        leftTv = layout.findViewById<View>(R.id.dialog_tip_cancel_tv) as TextView
        msgTv = layout.findViewById<View>(R.id.dialog_tip_msg_tv) as TextView
        setContentView(layout)

        val window = window
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.DialogAnimation)
        window.setDimAmount(0.2f)
        val attributes = window.attributes
        attributes.x = 0
        attributes.y = 0
        layout.measure(0, 0)
        window.attributes = attributes
        msgTv.text = tip
        // Messages longer than 18 characters are start-aligned and shorter ones are centered; for
        // example, a 10-character tip is centered.
        if (tip.length>18)msgTv.textAlignment = View.TEXT_ALIGNMENT_TEXT_START else
        msgTv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        rightTv.onClick { dismiss();listener.ok();isCancel=false}
        leftTv.onClick { dismiss();listener.cancel();isCancel=false }
        // The dismiss listener runs however the dialog closes, so onDismiss is always called,
        // while onCancel depends on isCancel.
        setOnDismissListener { listener.onDismiss();if(isCancel)listener.onCancel()}
        show()
    }

    /**
     * The text views are assigned in initDialog during init, so these setters work once the
     * constructor returns and change the dialog that is already showing.
     */
    fun setLeftText(text: String): CCTipDialog {
        leftTv.text = text
        return this
    }

    fun setRightText(text: String): CCTipDialog {
        rightTv.text = text
        return this
    }

    interface OnTipDialogClickListener {
        fun ok()
        /**
         * Only ok must be implemented; the other three methods do nothing by default.
         */
        fun cancel(){}
        fun onCancel(){}
        fun onDismiss(){}
    }
}
