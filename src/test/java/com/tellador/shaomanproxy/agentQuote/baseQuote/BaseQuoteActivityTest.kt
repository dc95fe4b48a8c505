/*
 * Logs in as an agent with one category and walks from the drawer to the user centre's category
 * picker and the base-price screen. There it enters prices for two combinations and submits. The
 * store's base quotes for that category are then read back and compared.
 */
package com.tellador.shaomanproxy.agentQuote.baseQuote

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver

/** An agent sets the base price of a category from the category picker of the user centre. */
@RunWith(RobolectricTestRunner::class)
class BaseQuoteActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    @Test
    fun anAgentSetsTheBasePriceOfACategory() {
        // loginAs returns the store's user, so the category is set on the same record the server
        // reads.
        val agent = TestServer.loginAs("13600000611", 2).apply { agentCategory = mutableListOf(101) }
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll")
            .click("user_center_agent_category_view").click("基础报价")
        assertTrue(driver.top() is BaseQuoteActivity)
        // a price for the first combination, then for another one
        driver.type("base_quote_price_et", "800").click("个人独资企业").type("base_quote_price_et", "600")
            .click("base_quote_confirm_tv").click("立即提交").click("我知道了")
        assertTrue(driver.top() is UserCenterActivity)
        // chooseGroup is sorted before comparing, so the check does not depend on the order in
        // which the ids were sent; the two expected combinations differ only in their first id.
        assertEquals(mapOf(listOf(10111, 10121, 10131) to "800", listOf(10112, 10121, 10131) to "600"),
            TestServer.store.baseQuote(agent, 101).associate { it.chooseGroup.sorted() to it.price })
    }
}
