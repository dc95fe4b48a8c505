/*
 * Lets the customer cancel an order. The order id and category come from the launching intent. The
 * screen shows the user's nickname and a service count fetched for that category. The submit
 * button sends a cancel request and, on success, toasts the returned message and closes. The wait
 * button closes the screen without cancelling. Both interactors are created before any listener
 * that uses them is registered.
 */
package com.tellador.shaomanproxy.zhaoren.order

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ICustomerOrderInteractor
import com.tellador.shaomanproxy.interactor.service.IServiceInteractor
import com.tellador.shaomanproxy.interactor.service.ServiceInteractor
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ZhaorenCancelActivity: BaseActivity() {

    private lateinit var customerOrderInteractor: ICustomerOrderInteractor
    private lateinit var serviceInteractor: IServiceInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_cancel_activity)
        customerOrderInteractor = CustomerOrderInteractor()
        serviceInteractor = ServiceInteractor()

        findViewById<TextView>(R.id.order_cancel_nickname).text = Res.user.userNickname
        // Both extras are handed to the interactors as read; neither is checked for absence here.
        val orderId = context.intent.getStringExtra("orderId")
        val category = context.intent.getStringExtra("category")
        findViewById<LinearLayout>(R.id.order_cancel_submit_ll).onClick {
            customerOrderInteractor.cancel(orderId, object: OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    context.toast(msg!!)
                    finish()
                }
            })
        }

        findViewById<LinearLayout>(R.id.order_cancel_wait_ll).onClick {
            finish()
        }
        // Runs once at creation, separately from the buttons; the result only fills the count
        // label.
        serviceInteractor.getServiceCount(category, object: OnInteractorListener<Int> {
            override fun onSuccess(msg: String?, res: Int?) {
                // Calling toString on a null Int gives the text "null", so a missing count shows
                // as that word.
                findViewById<TextView>(R.id.order_cancel_service_count_tv).text = res.toString()
            }
        })
    }
}
