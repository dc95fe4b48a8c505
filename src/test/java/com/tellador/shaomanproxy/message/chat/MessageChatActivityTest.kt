package com.tellador.shaomanproxy.message.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubhost.Driver

/** Two users chat, one after the other on this phone. */
@RunWith(RobolectricTestRunner::class)
class MessageChatActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun Driver.logOutAndIn(tel: String): Driver {
        click("common_main_toolbar_nav_iv").click("common_main_navigation_setting_niv")
            .click("setting_unregister_rl").click("确定")
        type("login_tel_et", tel).click("login_confirm_tv")
            .type("login_credit_password_et", "12345678").click("login_credit_confirm_tv")
        assertTrue(top() is CommonMainActivity)
        return this
    }

    private fun notice(): String? =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun aCustomerAndAnAgentChat() {
        val agent = mStore.userByTel("13750000102") ?: mStore.addUser("13750000102", "12345678", 2)
        agent.nickname = "钱顾问"
        TestServer.loginAs("13750000101", 1).nickname = "吴先生"
        val driver = Driver().launch(SplashActivity::class.java)
        // The chat button of the agent's card (or of an order) opens the chat with the agent.
        MessageChatActivity.open(driver.top(), agent.id.toString())
        driver.settle()
        driver.type("输入消息", "你好，在吗").click("发送")
        assertTrue(driver.texts().any { it.endsWith("：你好，在吗") })

        // The agent logs in on this phone: the message arrives, and the conversation list shows it.
        driver.top().finish()
        driver.logOutAndIn("13750000102")
        assertEquals("吴先生：你好，在吗", notice())
        // Back closes the prompt to pick the agent's categories, which covers the main screen
        driver.back().click("common_main_toolbar_message_iv").click("message_chat_rl")
        assertTrue(driver.top() is MessageConversationActivity)
        driver.click("吴先生\n你好，在吗")
        assertTrue(driver.top() is MessageChatActivity)
        assertNotNull(driver.find("吴先生：你好，在吗"))
        driver.type("输入消息", "在的，请讲").click("发送")
        assertTrue(driver.texts().any { it.endsWith("：在的，请讲") })

        // Back to the customer: the reply is there.
        driver.top().finish()
        driver.top().finish()
        driver.top().finish()
        driver.settle()
        driver.logOutAndIn("13750000101")
        assertEquals("钱顾问：在的，请讲", notice())
        driver.click("common_main_toolbar_message_iv").click("message_chat_rl")
        assertNotNull(driver.find("钱顾问\n在的，请讲"))
    }
}
