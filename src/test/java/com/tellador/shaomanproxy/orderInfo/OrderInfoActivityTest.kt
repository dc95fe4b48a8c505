/*
 * Robolectric test of the order detail screen on both sides of one order. The store builds an
 * order in service: the customer submits it, the agent quotes 120, and the customer takes the
 * quote. The agent then asks to finish from the detail opened off the main screen. After all
 * screens close, the customer logs in, opens the same order from the order list and agrees, which
 * moves the store's status to FINISHED and leads to CommentActivity.
 */
package com.tellador.shaomanproxy.orderInfo

import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.comment.CommentActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver
import stubserver.Store

/** The order's detail on both sides; the agent asks to finish, the customer agrees. */
@RunWith(RobolectricTestRunner::class)
class OrderInfoActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Reuses the user when the number is already in the store, so the test still runs if that
     * number was added before; otherwise it adds one with the fixed password.
     */
    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    private fun Driver.text(key: String) = (find(key) as TextView).text.toString()

    @Test
    fun agentAsksToFinishAndTheCustomerAgreesFromTheDetail() {
        val customer = user("13900000601", 1).apply { nickname = "顾客戊" }
        val agent = user("13900000602", 2).apply { nickname = "代理戊"; agentCategory = mutableListOf(108) }
        val order = mStore.submitOrder(customer, "工商变更", "101010100", 2, listOf(10812), "", listOf(), listOf(), Store.PAY_OFFLINE, 0)
        // offer takes the quote's id, so the quote must exist first; after this the agent can ask
        // to finish.
        mStore.offer(customer, mStore.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, "120"))).id, order.chooseGroup)

        TestServer.loginAs("13900000602", 2)
        val driver = Driver().launch(SplashActivity::class.java).click("agent_main_top_item_category_tv")
        assertTrue(driver.top() is OrderInfoActivity)
        assertNotNull(driver.find("顾客戊"))
        // The agent's request puts the order in AGENT_WAITING_FINISH, and the detail then shows
        // the waiting tip and a revoke button.
        driver.click("order_info_finish_tv").click("确认完成").click("我知道了")
        assertEquals(Store.AGENT_WAITING_FINISH, mStore.order(order.id).status)
        assertEquals("等待对方同意完成", driver.text("order_info_tip_tv"))
        assertEquals("暂不完成", driver.text("order_info_revoke_tv"))

        AppManager.finishAllActivity()
        TestServer.loginAs("13900000601", 1)
        // A new Driver over a fresh launch, so the customer's walk starts from the splash screen
        // under the new login.
        val other = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv").click("工商变更")
        assertTrue(other.top() is OrderInfoActivity)
        assertNotNull(other.find("代理戊"))
        // On the customer's side, the same button reads as agreeing to finish, and a complain
        // button shows beside it.
        assertEquals("同意完成", other.text("order_info_finish_tv"))
        assertNotNull(other.find("order_info_complain_tv"))
        other.click("order_info_finish_tv").click("确认完成").click("立即评价")
        assertEquals(Store.FINISHED, mStore.order(order.id).status)
        assertTrue(other.top() is CommentActivity)
    }
}
