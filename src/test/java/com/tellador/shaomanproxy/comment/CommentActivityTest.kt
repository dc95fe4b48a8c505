/*
 * Builds an offline-pay order already quoted by an agent and accepted by the customer. As that
 * customer, the test finishes the order from the order list and reaches CommentActivity.
 * Submitting without a rating must show a toast and leave the order FINISHED; with five stars, a
 * tag and text, the success dialog must appear and the order must become COMMENTED.
 */
package com.tellador.shaomanproxy.comment

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store

/** The customer finishes an offline order from its detail and rates the agent. */
@RunWith(RobolectricTestRunner::class)
class CommentActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    @Test
    fun customerFinishesTheOrderAndRatesTheAgent() {
        val customer = user("13900000801", 1)
        val agent = user("13900000802", 2).apply { agentCategory = mutableListOf(109) }
        val order = mStore.submitOrder(customer, "公司注销", "101010100", 2, listOf(10912, 10922), "", listOf(), listOf(), Store.PAY_OFFLINE, 0)
        // The quote is made with the order's own chooseGroup and accepted at once, so the order
        // reaches the customer already past quoting.
        mStore.offer(customer, mStore.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, "900"))).id, order.chooseGroup)
        TestServer.loginAs("13900000801", 1)
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv").click("公司注销")
            .click("order_info_finish_tv").click("确认完成").click("立即评价")
        assertTrue(driver.top() is CommentActivity)
        // No stars: nothing is sent.
        driver.click("comment_submit_tv")
        assertEquals("您尚未选择评价分数", ShadowToast.getTextOfLatestToast())
        assertEquals(Store.FINISHED, mStore.order(order.id).status)
        (driver.find("comment_rating_bar") as MaterialRatingBar).rating = 5f
        driver.settle()
        driver.click("办事效率高").type("comment_content_et", "很快就办好了").click("comment_submit_tv")
        // settleUntil returns the driver, so the find after it reads the dialog once it has
        // appeared.
        assertNotNull(driver.settleUntil { driver.find("评价成功") != null }.find("评价成功"))
        driver.click("我知道了")
        assertEquals(Store.COMMENTED, mStore.order(order.id).status)
        assertTrue(driver.top() !is CommentActivity)
    }
}
