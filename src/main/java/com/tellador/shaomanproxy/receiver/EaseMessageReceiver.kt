/*
 * Turns a broadcast about a new chat message into a system notification whose tap opens the
 * conversation screen. The text is the sender's nickname followed by the message text when the
 * sender is known locally, and a generic line otherwise.
 */
package com.tellador.shaomanproxy.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import com.hyphenate.chat.EMTextMessageBody
import com.tellador.base.data.EaseUserDataManager
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.message.chat.MessageConversationActivity

class EaseMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val from = intent.getStringExtra("from")
        // A missing body, or one that is not a text body, makes the cast throw; the catch turns
        // that into a fixed fallback text.
        val content = try {
            val textMessageBody = intent.getParcelableExtra("body") as EMTextMessageBody
            textMessageBody.message
        } catch (e: Throwable) {
            e.printStackTrace()
            "给您发送了一条新消息"
        }
        val easeUser = EaseUserDataManager.getEaseUser(from)
        val messageBody = if (easeUser == null) "您有一条新消息" else "${easeUser.nickname}：$content"

        val flags = PendingIntent.FLAG_UPDATE_CURRENT
        val intents = arrayOf(Intent(context, MessageConversationActivity::class.java))
        val pendingIntent = PendingIntent.getActivities(context, 0, intents, flags)

        val largeBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        val notificationBuilder = NotificationCompat
            .Builder(context)
            .setAutoCancel(true)
            .setContentTitle("稍曼")
            .setSmallIcon(R.mipmap.ic_launcher_small)
            .setLargeIcon(largeBitmap)
            .setContentText(messageBody)
            .setContentIntent(pendingIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // JPushReceiver also uses id 1, so each new notification replaces the previous one,
        // whichever of the two receivers posted it.
        notificationManager.notify(1, notificationBuilder.build())
    }

}
