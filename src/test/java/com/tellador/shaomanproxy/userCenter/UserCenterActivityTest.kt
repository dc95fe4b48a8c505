/*
 * Tests the user centre opened from the drawer: claiming the free VIP month, accepting and then
 * refusing online payment, and an agent's choice of categories, with each result checked on screen
 * and in the store. userCenter logs in, overwrites the user's categories with the given list and
 * navigates there. The last test instead relies on the main screen prompting an agent who has no
 * categories.
 */
package com.tellador.shaomanproxy.userCenter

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
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** The drawer's user centre: service categories, the free VIP month, online payment. */
@RunWith(RobolectricTestRunner::class)
class UserCenterActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /** Opens the user centre from the drawer, as the user of [tel] (an agent serving [categories]). */
    private fun userCenter(tel: String, role: Int, vararg categories: Int): Driver {
        // loginAs returns the store's user, so the categories are set before launch; with none
        // passed, the list is empty.
        TestServer.loginAs(tel, role).agentCategory = categories.toMutableList()
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll")
            .also { assertTrue(it.top() is UserCenterActivity) }
    }

    @Test
    fun claimingTheFreeVipMonthMakesTheUserAMember() {
        val driver = userCenter("13600000601", 1)
        // Claiming shows a confirmation dialog; once it is dismissed, the screen shows the member
        // text and the store flags vip.
        driver.click("点击免费领取1个月会员")
        assertNotNull(driver.find("您已成功领取1个月青禾会员"))
        driver.click("我知道了")
        assertNotNull(driver.find("您已成为尊贵的青禾会员"))
        assertTrue(mStore.userByTel("13600000601").vip)
    }

    @Test
    fun onlinePaymentIsAcceptedAndThenRefused() {
        val driver = userCenter("13600000602", 2, 101)
        // The same view opens the dialog both times, and the second answer overrides the first,
        // both on the label and in onlineAble.
        driver.click("user_center_online_pay_view").click("接受")
        assertNotNull(driver.find("已授权"))
        assertTrue(mStore.userByTel("13600000602").onlineAble)
        driver.click("user_center_online_pay_view").click("不接受")
        assertNotNull(driver.find("未授权"))
        assertEquals(false, mStore.userByTel("13600000602").onlineAble)
    }

    @Test
    fun anAgentChoosesTheCategoriesTheyServe() {
        val driver = userCenter("13600000603", 2, 101)
        // Starting from [101], ticking one more category and confirming stores [101, 102] in that
        // order.
        driver.click("user_center_agent_category_view").click("代理记账").click("agent_category_dialog_confirm_tv")
        assertEquals("更新服务分类成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(101, 102), mStore.userByTel("13600000603").agentCategory)
        // None ticked is refused.
        driver.click("user_center_agent_category_view").click("公司注册").click("代理记账")
            .click("agent_category_dialog_confirm_tv")
        assertEquals("请至少选择一个代办分类", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(101, 102), mStore.userByTel("13600000603").agentCategory)
    }

    @Test
    fun anAgentWithoutCategoriesIsLedToChooseThem() {
        // An agent without categories gets a prompt on the main screen; its button opens the user
        // centre, and confirming one picked category returns to the main screen with that list
        // stored.
        TestServer.loginAs("13600000604", 2)
        val driver = Driver().launch(SplashActivity::class.java)
        driver.click("立即前往")
        assertTrue(driver.top() is UserCenterActivity)
        driver.click("代理记账").click("agent_category_dialog_confirm_tv")
        assertTrue(driver.top() is CommonMainActivity)
        assertEquals(listOf(102), mStore.userByTel("13600000604").agentCategory)
    }
}
