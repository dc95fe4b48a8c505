/*
 * Shows a bottom-anchored form dialog with the caller's title and one input row per string in
 * items. Building it is enough to show it. OK reads every row's EditText in order and passes the
 * texts to the listener only when none is empty; otherwise the dialog stays open and shows a toast
 * saying the form is incomplete. Cancel just dismisses, and any dismissal hides the soft keyboard.
 */
package com.tellador.shaomanproxy.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.utils.KeyboardUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseDialog
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.ui.widget.NoScrollListView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class InputDialog(context: Context, private val title:String,
                  private val items:List<String>, private val listener: OnInputDialogClick)
    : BaseDialog(context, R.style.CustomDialog) {
    private var mContext=context
    private lateinit var list:NoScrollListView
    /**
     * This init must stay below the mContext initializer, because initDialog reads mContext and
     * Kotlin runs initializers and init blocks in source order.
     */
    init {
        initDialog()
    }
    @SuppressLint("InflateParams")
    private fun initDialog(){
        val contentView=LayoutInflater.from(context).inflate(R.layout.dialog_input,null) as LinearLayout
        val mOkTV=contentView.findViewById<TextView>(R.id.dialog_input_ok_tv)
        val mCancelTV=contentView.findViewById<TextView>(R.id.dialog_input_cancel_tv)
        val mTitleTV=contentView.findViewById<TextView>(R.id.dialog_input_title_tv)
        list=contentView.findViewById(R.id.dialog_input_list)
        setContentView(contentView)
        window?.run {
            val layoutParams=attributes
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimationFromBottom)
            setDimAmount(0.2f)
            layoutParams.x=0
            layoutParams.y=0
            // Full screen width in pixels, so the sheet spans edge to edge.
            layoutParams.width = context.resources.displayMetrics.widthPixels
            contentView.measure(0,0)
            attributes=layoutParams
        }
        mTitleTV.text=title
        list.adapter=object :SuperAdapter<String>(mContext,items,R.layout.dialog_input_item){
            override fun convert(holder: ViewHolder, item: String) {
                holder.setTextView(R.id.dialog_input_item_tv,item)
            }
        }
        mOkTV.onClick {
            var temp=true
            var tempList= listOf<String>()
            // Child views are read in position order, so resultList keeps the row order; each row
            // layout must contain dialog_input_item_et.
            for(i in 0 until (list as ViewGroup).childCount){
                val view=list.getChildAt(i)
                val etView=view.findViewById<EditText>(R.id.dialog_input_item_et)
                if(etView.text.isNotEmpty()){
                    tempList+=etView.text.toString()
                }
                else{
                    // A single empty row blocks the result; the loop keeps going, but tempList is
                    // only used when temp stays true.
                    temp=false
                }
            }
            if(temp){
                dismiss()
                listener.ok(tempList)
            }
            else{
                mContext.toast("表单尚未填写完整")
            }
        }
        mCancelTV.onClick {
            dismiss()
        }
        setOnDismissListener {
            //强制隐藏输入法
            KeyboardUtil.hideSoftInputFromWindow()
        }
        // show() runs at the end of construction, so callers never call it.
        show()
    }
    interface OnInputDialogClick{
        fun ok(resultList:List<String>)
    }
}
