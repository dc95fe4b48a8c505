/*
 * Reuses the zhaoren_cancel_activity layout, hiding its customer section and showing the service
 * section with the current user's nickname. The submit button sends a cancel request for the
 * servingId extra through ServiceOrderInteractor and closes the screen only after that request
 * succeeds. The wait button leaves at once.
 */
package com.tellador.shaomanproxy.weiren.order

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.IServiceOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ServiceOrderInteractor

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

//服务撤单页面
class WeirenCancelActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any click listener exists, so the handlers can rely on it.
     */
    private lateinit var serviceOrderInteractor: IServiceOrderInteractor
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_cancel_activity)
        serviceOrderInteractor = ServiceOrderInteractor()
        //服务撤单
        findViewById<LinearLayout>(R.id.order_cancel_customer_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.order_cancel_service_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.order_cancel_nickname).text = Res.user.userNickname
        //订单id
        val servingId = context.intent.getStringExtra("servingId")
        //提交撤单
        findViewById<LinearLayout>(R.id.order_cancel_submit_ll).onClick {
            serviceOrderInteractor.cancel(servingId, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    // The message passed to onSuccess is shown as a toast before the screen
                    // closes.
                    context.toast(msg!!)
                    finish()
                }
            })
        }
        //点击。。。退回上级页面
        findViewById<LinearLayout>(R.id.order_cancel_wait_ll).onClick {
            finish()
        }
    }
}
