/*
 * Builds and shows, on construction, a centered two-button dialog on the current activity. The
 * value of type decides the tip text and which listener method each button calls. Back and outside
 * touches are disabled, so only a button closes it, and each button dismisses the dialog before
 * calling the listener.
 */
package com.tellador.shaomanproxy.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import org.jetbrains.anko.onClick

class WeirenQuoteDialog(type:Int=0,listener:OnWeirenQuoteDialogClick) {
    init {
        // The !! throws NullPointerException when AppManager has no current activity.
        val activity=AppManager.currentActivity()!!
        val mContext=activity
        val dialog=Dialog(mContext,R.style.CustomDialog)
        val contentView=LayoutInflater.from(mContext).inflate(R.layout.dialog_weiren_baojia_next,null) as LinearLayout
        val nextTV=contentView.findViewById<TextView>(R.id.dialog_weiren_baojia_next_left_tv)
        val submitTV=contentView.findViewById<TextView>(R.id.dialog_weiren_baojia_next_right_tv)
        // Only type 1 changes the tip text, but any type other than 0 swaps the button callbacks
        // below.
        if(type==1){
            contentView.findViewById<TextView>(R.id.dialog_weiren_baojia_next_tip_tv).text="是否提交报价？"
        }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(contentView)
        dialog.window?.run {
            val layoutParams=attributes
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.DialogAnimation)
            setDimAmount(0.4f)
            layoutParams.x=0
            layoutParams.y=0
            // Seventy percent of screen width, e.g. 1080 px gives 756 px.
            layoutParams.width = (activity.resources.displayMetrics.widthPixels * 0.7).toInt()
            contentView.measure(0,0)
            attributes=layoutParams
        }
        // With type 0 the left button calls onNext and the right calls onSubmit; with any other
        // type the two are swapped.
        nextTV.onClick {
            dialog.dismiss()
            if(type==0){
                listener.onNext()
            }
            else{
                listener.onSubmit()
            }
        }
        submitTV.onClick {
            dialog.dismiss()
            if(type==0){
                listener.onSubmit()
            }
            else{
                listener.onNext()
            }
        }
        dialog.show()
    }
    interface OnWeirenQuoteDialogClick{
        fun onNext()
        fun onSubmit()
    }
}
