/*
 * Handles custom push messages of one broadcast action. It parses the JSON extra into string
 * fields, shows a notification whose tap opens a screen chosen by the intent field, may speak the
 * message aloud, and posts EventBus events so that open screens can react. onReceive fills
 * mIntent, mOrderId, mQuoteId and mContext before it calls createMessageNotification and then
 * handleMessage. Both of those methods read these fields, so that order must hold. Broadcasts with
 * any other action are ignored.
 */
package com.tellador.shaomanproxy.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import com.tellador.base.utils.GsonUtil
import com.tellador.base.utils.SPUtil
import com.tellador.base.utils.TTSUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.shaomanproxy.web.ShareWebActivity
import org.greenrobot.eventbus.EventBus

class JPushReceiver : BroadcastReceiver() {
    private var mExtras: Map<String, String> = mapOf()
    private var mIntent: String = ""
    private var mQuoteId: Long = 0
    private var mOrderId: Long = 0

    /**
     * Set in onReceive; createMessageNotification force-unwraps it, so it must be assigned before
     * that call.
     */
    private var mContext: Context? = null

    companion object {
        private const val OPEN_CUSTOMER_QUOTE_PREVIEW_PAGE = "OPEN_CUSTOMER_QUOTE_PREVIEW_PAGE"
        private const val OPEN_SHARE_PAGE = "OPEN_SHARE_PAGE"
        private const val OPEN_CASH_BACK_PAGE = "OPEN_CASH_BACK_PAGE"
        private const val OPEN_AGENT_QUOTE_PAGE = "OPEN_AGENT_QUOTE_PAGE"
        private const val OPEN_ORDER_PAGE = "OPEN_ORDER_PAGE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                this.mContext = context
                // Nothing happens unless both the message text and the extra string are present.
                intent.extras?.getString("cn.jpush.android.MESSAGE")?.let {
                    println("接受到推送下来的自定义消息===$it")
                    intent.extras?.getString("cn.jpush.android.EXTRA")?.let { extra ->

                        try {
                            // If parsing throws or returns null, the exception is caught and
                            // mExtras keeps its previous value, which is an empty map on a new
                            // instance.
                            mExtras = GsonUtil.parseMap(extra)!!
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        mIntent = mExtras["intent"] ?: ""
                        // Missing or non-numeric ids become 0: "42" gives 42, and "abc" gives 0.
                        mOrderId = mExtras["orderId"]?.toLongOrNull() ?: 0
                        mQuoteId = mExtras["quoteId"]?.toLongOrNull() ?: 0

                        createMessageNotification(it)
                        handleMessage()
                    }
                }
            }
        }
    }

    private fun handleMessage() {
        // An intent value that matches none of these constants posts no events. Each case posts an
        // open-page event for CommonMainActivity and, where listed, refresh events for the order
        // lists.
        when (mIntent) {
            OPEN_CUSTOMER_QUOTE_PREVIEW_PAGE -> {
                EventBus.getDefault().post(CommonMainActivity.OpenCustomerQuotePreviewEvent(mOrderId, mQuoteId))
                EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            }

            OPEN_SHARE_PAGE -> {
                EventBus.getDefault().post(CommonMainActivity.OpenShareWebEvent())
            }

            OPEN_CASH_BACK_PAGE -> {
                EventBus.getDefault().post(CommonMainActivity.OpenCashBackEvent())
            }

            OPEN_AGENT_QUOTE_PAGE -> {
                EventBus.getDefault().post(CommonMainActivity.OpenAgentQuoteEvent(mOrderId))
                EventBus.getDefault().post(AgentMainFragment.QuoteOrderEvent())
            }
            OPEN_ORDER_PAGE -> {
                EventBus.getDefault().post(CommonMainActivity.OpenOrderInfoEvent(mOrderId))
                EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
                EventBus.getDefault().post(AgentMainFragment.QuoteOrderEvent())
            }
        }
    }

    private fun createMessageNotification(msg: String) {

        // getActivities treats the array as a back stack: the last intent is the screen shown, and
        // CommonMainActivity sits beneath it. The two quote cases and unknown intents add nothing
        // here, so a tap opens only CommonMainActivity.
        val intents = mutableListOf(Intent(mContext, CommonMainActivity::class.java))
        when (mIntent) {
            OPEN_ORDER_PAGE -> {
                val orderIntent = Intent(mContext, OrderInfoActivity::class.java)
                orderIntent.putExtra("orderId", mOrderId)
                intents.add(orderIntent)
            }
            OPEN_CASH_BACK_PAGE -> {
                val cashBackIntent = Intent(mContext, CashBackActivity::class.java)
                intents.add(cashBackIntent)
            }
            OPEN_SHARE_PAGE -> {
                val shareIntent = Intent(mContext, ShareWebActivity::class.java)
                intents.add(shareIntent)
            }
        }

        val flags = PendingIntent.FLAG_UPDATE_CURRENT
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras, so the orderId carried is the latest one.
        val pendingIntent = PendingIntent.getActivities(mContext, 0, intents.toTypedArray(), flags)

        val largeBitmap = BitmapFactory.decodeResource(mContext?.resources, R.mipmap.ic_launcher)
        val notificationBuilder = NotificationCompat
            .Builder(mContext!!)
            .setAutoCancel(true)
            .setContentTitle("稍曼")
            .setSmallIcon(R.mipmap.ic_launcher_small)
            .setLargeIcon(largeBitmap)
            .setContentText(msg)
            .setContentIntent(pendingIntent)
        val notificationManager = mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(1, notificationBuilder.build())

        // Speech happens only when the stored voice setting equals sp_voice_on. Any TTS failure is
        // swallowed, so the notification already posted still stands.
        if (SPUtil.get("sp_voice_key") == "sp_voice_on") {
            try {
                TTSUtil.getInstance().speak(msg)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
