/*
 * Tests the page for orders a customer addressed to the agent. OlderStart posts the order with the
 * agent's id, so the agent's home page counts it and opens the list, and the list's item leads on
 * to the quote screen.
 */
package com.tellador.shaomanproxy.zhaoren.assign

import android.widget.TextView
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.weiren.quote.WeirenQuoteActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The orders a customer addressed to the agent, from the agent's page to the quote screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ZhaorenAssignActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun anAgentOpensAnOrderAddressedToThemAndQuotesIt() {
        val agent = OlderStart.agent("13920000040", 106)
        OlderStart.order("13920000140", agent.id)
        val driver = OlderStart.startAs("13920000040", 2)
        // One order was addressed to this agent, so the count reads 1 and the item is still 未报价.
        assertEquals("1", (driver.find("weiren_fragment_assign_count_tv") as TextView).text.toString())
        driver.click("weiren_fragment_assign_ll")
        assertTrue(driver.top() is ZhaorenAssignActivity)
        assertEquals("未报价", (driver.find("weiren_item_quote_tv") as TextView).text.toString())
        driver.click("weiren_item_category_tv")
        assertTrue(driver.top() is WeirenQuoteActivity)
    }
}
