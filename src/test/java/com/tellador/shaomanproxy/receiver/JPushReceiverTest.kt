package com.tellador.shaomanproxy.receiver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import com.google.gson.Gson
import com.tellador.base.common.AppManager
import com.tellador.base.utils.TTSUtil
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.agentQuote.AgentQuoteActivity
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.shaomanproxy.web.ShareWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubhost.Driver
import stubserver.Store

/** Push notices from the server open their screens, and are spoken while the voice switch is on. */
@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun start(tel: String, role: Int) = TestServer.loginAs(tel, role).let { Driver().launch(SplashActivity::class.java) }

    private fun customer(tel: String) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", 1)

    private fun agent(tel: String) = (mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", 2).apply {
        nickname = "代理$tel"
        agentCategory.add(102)
    })

    private fun order(customer: Store.User) =
        mStore.submitOrder(customer, "代理记账", "101210101", 2, listOf(10211, 10222), "", listOf(), listOf(), 1, 0)

    private fun quote(agent: Store.User, order: Store.Order) =
        mStore.quote(agent, order.id, listOf(Store.QuoteInfo(listOf(10211, 10222), "800")))

    /** A custom message as the push service hands it to the app (for the kinds the server stand-in does not send). */
    private fun Driver.push(text: String, vararg extras: Pair<String, Any>) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
            .putExtra("cn.jpush.android.MESSAGE", text)
            .putExtra("cn.jpush.android.EXTRA", Gson().toJson(extras.associate { it.first to it.second.toString() })))
        settle()
    }

    private fun notice(): Notification? =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1)

    /** What the push's TextToSpeech has said so far (the engine starts when it is first used). */
    private fun spoken(): List<String> {
        val field = TTSUtil::class.java.getDeclaredField("mTts").apply { isAccessible = true }
        val tts = field.get(TTSUtil.getInstance()) as TextToSpeech
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        return shadowOf(tts).spokenTextList
    }

    @Test
    fun aQuoteOpensTheCustomersQuotePreviewOnceWhileItIsOnTop() {
        val customer = customer("13750000001")
        val order = order(customer)
        val driver = start("13750000001", 1)
        // The agent quotes from their own phone: the server pushes to the customer.
        quote(agent("13750000002"), order)
        driver.settle()
        assertTrue(driver.top() is CustomerMainOrderActivity)
        assertTrue(notice()!!.extras.getCharSequence(Notification.EXTRA_TEXT)!!.contains("代理13750000002 的报价"))
        // A second quote while the preview is on top refreshes it instead of opening another.
        quote(agent("13750000003"), order)
        driver.settle()
        assertTrue(driver.top() is CustomerMainOrderActivity)
        assertEquals(1, driver.activities.count { it is CustomerMainOrderActivity })
        assertTrue(notice()!!.extras.getCharSequence(Notification.EXTRA_TEXT)!!.contains("代理13750000003 的报价"))
    }

    @Test
    fun aNewOrderOpensTheAgentsQuoteScreenAndEachOtherKindItsScreen() {
        agent("13750000011")
        val driver = start("13750000011", 2)
        // A customer posts an order of the agent's category: the server pushes to the agent.
        val order = order(customer("13750000012"))
        driver.settle()
        assertTrue(driver.top() is AgentQuoteActivity)
        listOf(
            arrayOf("intent" to "OPEN_ORDER_PAGE", "orderId" to order.id) to OrderInfoActivity::class.java,
            arrayOf<Pair<String, Any>>("intent" to "OPEN_CASH_BACK_PAGE") to CashBackActivity::class.java,
            arrayOf<Pair<String, Any>>("intent" to "OPEN_SHARE_PAGE") to ShareWebActivity::class.java
        ).forEach { (extras, screen) ->
            driver.top().finish()
            driver.push("新的通知", *extras)
            assertEquals(screen, driver.top().javaClass)
        }
        // The notification leads to the same screen, over the main screen.
        assertEquals(ShareWebActivity::class.java.name,
            shadowOf(notice()!!.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun withTheVoiceSwitchOffAPushIsShownButNotSpoken() {
        val driver = start("13750000021", 1)
        val before = spoken().size
        driver.push("语音提醒一", "intent" to "NONE")
        assertEquals(listOf("语音提醒一"), spoken().drop(before))
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_voice_ll")
        driver.push("语音提醒二", "intent" to "NONE")
        assertEquals("语音提醒二", notice()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("语音提醒一"), spoken().drop(before))
    }
}
