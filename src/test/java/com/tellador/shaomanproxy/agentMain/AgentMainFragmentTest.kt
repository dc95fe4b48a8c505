/*
 * Seeds the store directly, logs in as an agent and launches from the splash screen to check what
 * the agent's main screen shows and where its banner leads. The first test leaves one order open
 * and makes the other the agent's own by quoting it and having the customer take that quote. The
 * second test checks the prompt shown to an agent with no categories.
 */
package com.tellador.shaomanproxy.agentMain

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver
import stubserver.Store

/** The agent's main screen, open orders of its categories and its own orders in the banner. */
@RunWith(RobolectricTestRunner::class)
class AgentMainFragmentTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Reuses the user with this phone if the store has one; otherwise creates it with a fixed
     * password and the given role.
     */
    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    @Test
    fun agentSeesOpenOrdersOfItsCategoriesAndItsOwnOrdersInTheBanner() {
        val customer = user("13900000101", 1).apply { nickname = "顾客甲" }
        val agent = user("13900000102", 2).apply { agentCategory = mutableListOf(101, 107) }
        mStore.submitOrder(customer, "代缴社保", "101010100", 2, listOf(10711, 10721), "", listOf(), listOf(), 2, 0)
        val held = mStore.submitOrder(customer, "公司注册", "101010100", 2, listOf(10111, 10121, 10131), "", listOf(), listOf(), 2, 0)
        // quote returns the sheet whose id offer takes, together with the order's own chooseGroup,
        // so the customer accepts this agent's price.
        mStore.offer(customer, mStore.quote(agent, held.id, listOf(Store.QuoteInfo(held.chooseGroup, "800"))).id, held.chooseGroup)
        TestServer.loginAs("13900000102", 2)
        val driver = Driver().launch(SplashActivity::class.java)
        assertNotNull(driver.find("顾客甲"))
        // The banner shows the category of the accepted order, not the one still open.
        assertEquals("公司注册", (driver.find("agent_main_top_item_category_tv") as android.widget.TextView).text.toString())
        driver.click("agent_main_top_item_category_tv")
        assertTrue(driver.top() is OrderInfoActivity)
    }

    @Test
    fun agentWithoutCategoriesIsSentToChooseThem() {
        TestServer.loginAs("13900000103", 2)
        // The prompt's button leads to the user centre, where categories are chosen.
        val driver = Driver().launch(SplashActivity::class.java).click("立即前往")
        assertTrue(driver.top() is UserCenterActivity)
    }
}
