/*
 * Tests the agent's quoting flow on the older screens. OlderStart creates the agent for a category
 * and the customer's order, the agent's home page lists the open order, and prices are typed one
 * digit at a time on the number keypad. Each test then checks the store: the quote sheet's items,
 * the order status and, in the later tests, the customer's side, where accepting a quote sets
 * offerPrice. finishAll closes all screens between the two sides of a test and in tearDown.
 */
package com.tellador.shaomanproxy.weiren.quote

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Store

/** An agent browses the open orders of their categories and quotes with the number keypad. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class WeirenQuoteActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun anAgentQuotesAnOpenOrderAndRemindsTheCustomer() {
        val agent = OlderStart.agent("13920000030", 106)
        val order = OlderStart.order("13920000130")
        val driver = OlderStart.startAs("13920000030", 2)
        driver.click("weiren_item_category_tv")
        assertTrue(driver.top() is WeirenQuoteActivity)
        // The text after "] " in the entry for weiren_order_mark_tv is the order's mark as shown.
        assertEquals("一周内办好", driver.texts().first { "weiren_order_mark_tv" in it }.substringAfter("] "))
        // Digits are appended in order: 3, 0, 0 gives the price 300.
        driver.click("weiren_quote_hint_ll").click("number_keyboard_3").click("number_keyboard_0").click("number_keyboard_0")
        driver.click("number_keyboard_ok")
        // Submitting stores one item for group 10611 at "300" and marks the order QUOTED; the
        // reminder button then leaves a notice on the customer's first page.
        driver.click("dialog_weiren_baojia_next_left_tv")
        assertEquals(listOf(10611), TestServer.store.bSheet(order.id, agent.id).items.single().chooseGroup)
        assertEquals("300", TestServer.store.bSheet(order.id, agent.id).items.single().price)
        assertEquals(Store.QUOTED, TestServer.store.order(order.id).status)
        driver.click("weiren_order_detail_quote_success_at_tv")
        assertEquals("提醒成功", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is MainActivity)
        val customer = TestServer.store.userByTel("13920000130")!!
        assertEquals("代办人提醒您查看报价", TestServer.store.bNotices(customer, 1, 0, 20).first().title)
    }

    @Test
    fun aQuoteWithoutAPriceOrOfNothingIsRefused() {
        val agent = OlderStart.agent("13920000031", 106)
        val order = OlderStart.order("13920000131")
        val driver = OlderStart.startAs("13920000031", 2)
        driver.click("weiren_item_category_tv")
        // There are two refusals, ok with no digits and then a lone 0; neither leaves a sheet, and
        // the order stays UNQUOTE.
        driver.click("weiren_quote_hint_ll").click("number_keyboard_ok")
        assertEquals("报价不能为空", ShadowToast.getTextOfLatestToast())
        driver.click("weiren_quote_hint_ll").click("number_keyboard_0").click("number_keyboard_ok")
        assertEquals("报价不能为0元", ShadowToast.getTextOfLatestToast())
        assertNull(TestServer.store.bSheet(order.id, agent.id))
        assertEquals(Store.UNQUOTE, TestServer.store.order(order.id).status)
    }

    /** 代理记账 has none of the older form's condition sets: its order goes out with none, and the
     *  agent's one price for the customer's own choice is taken and accepted. */
    @Test
    fun aQuoteOnAnOrderPostedWithoutConditionsReachesTheCustomer() {
        val agent = OlderStart.agent("13920000032", 102)
        val customer = OlderStart.user("13920000132", 1)
        // "{}" posts the order with no conditions, to be paid offline.
        val order = TestServer.store.submitOrderB(customer, "代理记账", "拉萨", "{}", "", Store.PAY_OFFLINE, 0, "")
        val driver = OlderStart.startAs("13920000032", 2).click("weiren_item_category_tv").click("点击输入报价")
        driver.click("number_keyboard_5").click("number_keyboard_0").click("number_keyboard_0").click("number_keyboard_ok").click("是")
        assertEquals("500", TestServer.store.bSheet(order.id, agent.id).items.single().price)
        OlderStart.finishAll()
        // The customer picks the agent's quote from the list and submits; the dialog's cancel
        // button is the one clicked, and the order ends SERVING at 500.00.
        OlderStart.startAs("13920000132", 1).click("zhaoren_order_item_status").click("用户0032  500元起  新")
            .click("zhaoren_quote_detail_submit_btn").click("dialog_tip_cancel_tv")
        assertEquals(Store.SERVING, TestServer.store.order(order.id).status)
        assertEquals("500.00", TestServer.store.order(order.id).offerPrice)
    }

    /** 公司注册 posted with the form's choices: the agent sees them and prices the customer's
     *  combination and one more; the customer's choice is taken at its own price. */
    @Test
    fun aQuoteOnAnOrderPostedWithTheFormsChoicesIsTakenAtTheChosenCombinationsPrice() {
        val agent = OlderStart.agent("13920000033", 101)
        val customer = OlderStart.user("13920000133", 1)
        // The condition JSON holds the customer's choices, with 使用推荐地址 as the address.
        val order = TestServer.store.submitOrderB(customer, "公司注册", "拉萨",
            """{"公司类型":"有限公司","注册地址":"使用推荐地址","办理区域":"拉萨"}""", "", Store.PAY_OFFLINE, 0, "")
        val driver = OlderStart.startAs("13920000033", 2).click("weiren_item_category_tv").click("点击输入报价")
        // 1200 is entered and confirmed, then 1500 for a second combination before the quote is
        // submitted; the store keeps one item at 1200.
        driver.click("number_keyboard_1").click("number_keyboard_2").click("number_keyboard_0").click("number_keyboard_0")
            .click("number_keyboard_ok").click("是").click("点击输入报价")
        driver.click("number_keyboard_1").click("number_keyboard_5").click("number_keyboard_0").click("number_keyboard_0")
            .click("number_keyboard_ok").click("提交报价").click("是")
        assertEquals("1200", TestServer.store.bSheet(order.id, agent.id).items.single().price)
        OlderStart.finishAll()
        val detail = OlderStart.startAs("13920000133", 1).click("zhaoren_order_item_status").click("用户0033  1200元起  新")
        // Switching the detail to 自有地址 shows that combination's price, 1500元, while the list entry
        // reads 1200元起.
        assertEquals("1500元", detail.click("自有地址").texts().first { "zhaoren_quote_detail_price_tv" in it }.substringAfter("] "))
        // Switching back to the posted 使用推荐地址 and accepting takes the order at 1200.00, not 1500.
        detail.click("使用推荐地址").click("zhaoren_quote_detail_submit_btn").click("dialog_tip_cancel_tv")
        assertEquals(Store.SERVING, TestServer.store.order(order.id).status)
        assertEquals("1200.00", TestServer.store.order(order.id).offerPrice)
    }
}
