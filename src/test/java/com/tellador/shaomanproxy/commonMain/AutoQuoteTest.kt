/*
 * Logs in as an agent with one category, opens the drawer and taps the auto-quote entry twice. The
 * entry's text shows the current state, and after each tap the store's autoQuote flag must match
 * it.
 */
package com.tellador.shaomanproxy.commonMain

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver

/** An agent switches auto-quote on and off in the drawer. */
@RunWith(RobolectricTestRunner::class)
class AutoQuoteTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    @Test
    fun anAgentSwitchesAutoQuoteOnAndOff() {
        // The category is set on the returned store user before launch.
        TestServer.loginAs("13600000621", 2).agentCategory = mutableListOf(101)
        val driver = Driver().launch(SplashActivity::class.java).click("common_main_toolbar_nav_iv")
        driver.click("自动报价（未开启）")
        assertNotNull(driver.find("自动报价（已开启）"))
        // The flag is read from the store right after the click returns.
        assertEquals(true, TestServer.store.userByTel("13600000621").autoQuote)
        driver.click("自动报价（已开启）")
        assertNotNull(driver.find("自动报价（未开启）"))
        assertEquals(false, TestServer.store.userByTel("13600000621").autoQuote)
    }
}
