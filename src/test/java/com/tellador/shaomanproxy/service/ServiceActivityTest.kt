/*
 * Covers the agent directory opened from the main screen. The tests check which agents are listed
 * for the customer's city, following and unfollowing with both the toast and the store checked,
 * addressing an order to a chosen agent, and filtering by a category picked from the
 * more-categories dialog. Users come from OlderStart.user and have their nickname and city code
 * overwritten here. HelloActivityTest.LhasaGeocoder is applied to every test in the class, and the
 * order's city at 279 is checked by name rather than by the customer's stored code.
 */
package com.tellador.shaomanproxy.service

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.zhaoren.form.ZhaorenFormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The customer browses the agents of their city, follows one and addresses an order to them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ServiceActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Sets the city code from the number's last digit: a number ending in 3 gets 101010100, any
     * other 101170101. In the first test this puts 401 and 402 in one city and 403 in the other,
     * so only 402 is listed. In the second test 411, 412 and 414 all share one city, so only the
     * category filter separates their agents.
     */
    private fun user(tel: String, role: Int, nickname: String) = OlderStart.user(tel, role)
        .apply { this.nickname = nickname; cityCode = if (tel.endsWith("3")) "101010100" else "101170101" }

    @Test
    fun aCustomerFollowsALocalAgentAndAssignsThemAnOrder() {
        val customer = user("13910000401", 1, "银川客户")
        val agent = user("13910000402", 2, "银川代办").apply { agentCategory = mutableListOf(106) }
        user("13910000403", 2, "北京代办").agentCategory = mutableListOf(106)
        // Starts as the customer and opens the directory from the main screen's app bar.
        val driver = OlderStart.startAs("13910000401", 1).click("app_bar_main_daibanzhanshi_tv")
        assertTrue(driver.top() is ServiceActivity)
        // The list fills in after loading, so the test settles until the agent's name shows before
        // asserting.
        assertNotNull(driver.settleUntil { driver.find("银川代办") != null }.find("银川代办"))
        assertNull(driver.find("北京代办"))

        driver.click("service_item_follow_ll")
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        assertTrue(mStore.follows(customer, agent))
        driver.click("我的关注")
        assertTrue(driver.top() is ServiceFollowActivity)
        assertNotNull(driver.find("银川代办"))
        // Unfollowing from the follow list goes through a confirmation dialog's OK button.
        driver.click("service_item_follow_ll").click("dialog_follow_cancel_ok_tv")
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertTrue(!mStore.follows(customer, agent))

        // Closing the follow list returns to the directory; settle lets the finish take effect
        // before the next click.
        val top = driver.top()
        top.finish()
        driver.settle()
        // Opens the agent, chooses to order from them and picks a category, which leads to the
        // order form.
        driver.click("银川代办").click("指定下单").click("居住证")
        assertTrue(driver.top() is ZhaorenFormActivity)
        driver.click("zhaoren_form_submit_tv").click("在线支付（推荐）")
        assertEquals("恭喜您！下单成功", ShadowToast.getTextOfLatestToast())
        // single() fails if the flow created no order or more than one; the order must carry the
        // chosen agent's id as its assignee.
        val order = mStore.ordersOf(customer).single()
        assertEquals(agent.id, order.assignId)
        assertEquals("拉萨", mStore.cityName(order.cityCode))
    }

    @Test
    fun aCategoryPickedFromTheMoreCategoriesDialogFiltersTheAgents() {
        user("13910000411", 1, "西宁客户")
        user("13910000412", 2, "居住证代办").agentCategory = mutableListOf(106)
        user("13910000414", 2, "社保代办").agentCategory = mutableListOf(107)
        val driver = OlderStart.startAs("13910000411", 1).click("app_bar_main_daibanzhanshi_tv")
        driver.settleUntil { driver.find("居住证代办") != null }.click("service_more_iv").click("代缴社保")
        assertNotNull(driver.find("社保代办"))
        assertNull(driver.find("居住证代办"))
    }
}
