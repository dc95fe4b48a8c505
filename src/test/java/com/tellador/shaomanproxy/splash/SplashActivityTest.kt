/*
 * Checks where app launch ends for three server conditions. A new user with a working server
 * reaches the login screen. A server error or an unreachable server keeps the splash screen up,
 * each with its own error dialog. setUp turns failAll off first, because one test turns it on for
 * the shared server.
 */
package com.tellador.shaomanproxy.splash

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        // Without this, failAll(true) from the error test would leak into the tests that follow it
        // on the same server.
        TestServer.server.failAll(false)
    }

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    @Test
    fun newUserLaunchEndsOnTheLoginScreen() {
        // No loginAs call comes first, so the launch ends on login.
        val driver = Driver().launch(SplashActivity::class.java)
        assertTrue(driver.top() is LoginActivity)
        assertNotNull(driver.find("login_tel_et"))
    }

    @Test
    fun serverErrorLeavesSplashWithTheErrorDialog() {
        TestServer.server.failAll(true)
        val driver = Driver().launch(SplashActivity::class.java)
        assertTrue(driver.top() is SplashActivity)
        assertNotNull(driver.find("服务器遇到了未知错误，请稍后重试"))
    }

    @Test
    fun serverDownLeavesSplashWithTheErrorDialog() {
        // down runs the block while the server cannot be reached; the different dialog text shows
        // the app tells a failed connection apart from a server error.
        TestServer.down {
            val driver = Driver().launch(SplashActivity::class.java)
            assertTrue(driver.top() is SplashActivity)
            assertNotNull(driver.find("遇到了未知的问题，请稍后重试"))
        }
    }
}
