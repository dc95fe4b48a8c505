/*
 * Starts a customer on the older main screen through OlderStart, then opens LoginRoleActivity on
 * the same Driver. It picks the service role, taps two categories and submits. The test checks the
 * screen returns to MainActivity and that the store user now has role 2 with those categories. The
 * LhasaGeocoder shadow is needed for OlderStart's start to complete.
 */
package com.tellador.shaomanproxy.login.loginRole

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Picking the agent role, with the categories served, starts the older screens again as an agent. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class LoginRoleActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aUserPicksTheAgentRoleAndTheirCategories() {
        val driver = OlderStart.startAs("13920000020", 1)
        driver.launch(LoginRoleActivity::class.java)
        driver.click("login_role_service_ll").click("login_role_next_tv")
        driver.click("公司注册").click("代理记账").click("category_select_submit_btn")
        assertTrue(driver.top() is MainActivity)
        val user = TestServer.store.userByTel("13920000020")!!
        assertEquals(2, user.role)
        // The two tapped categories must be stored as 101 and 102, in tap order.
        assertEquals(listOf(101, 102), user.agentCategory)
    }
}
