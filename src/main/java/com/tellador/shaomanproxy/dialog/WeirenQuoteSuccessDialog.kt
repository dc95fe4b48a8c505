/*
 * Builds and shows, on construction, a centered dialog on the current activity with a back image
 * and a text button. Back and outside touches are disabled, so a tap on one of these two views is
 * the only way to close it. Each tap dismisses the dialog and then calls the matching listener
 * method.
 */
package com.tellador.shaomanproxy.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import org.jetbrains.anko.onClick

class WeirenQuoteSuccessDialog(listener:OnWeirenQuoteSuccessClick) {
    init {
        // The !! throws NullPointerException when AppManager has no current activity.
        val activity=AppManager.currentActivity()!!
        val mContext=activity
        val dialog=Dialog(mContext,R.style.CustomDialog)
        val contentView=LayoutInflater.from(mContext).inflate(R.layout.weiren_quote_success_dialog,null) as LinearLayout
        val backIV=contentView.findViewById<ImageView>(R.id.weiren_order_detail_quote_success_back_iv)
        val atTV=contentView.findViewById<TextView>(R.id.weiren_order_detail_quote_success_at_tv)

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(contentView)
        dialog.window?.run {
            val layoutParams=attributes
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.DialogAnimation)
            setDimAmount(0.4f)
            // No width is set here, unlike the other dialogs, so the window keeps the width from
            // its style and layout.
            layoutParams.x=0
            layoutParams.y=0
            contentView.measure(0,0)
            attributes=layoutParams
        }
        backIV.onClick {
            dialog.dismiss()
            listener.onBackClick()
        }
        atTV.onClick {
            dialog.dismiss()
            listener.onAtClick()
        }
        dialog.show()
    }
    interface OnWeirenQuoteSuccessClick{
        fun onBackClick()
        fun onAtClick()
    }
}
