/*
 * Robolectric tests for the SMS-code check reached from settings, then security, then password.
 * Each test logs a fresh phone number in through OlderStart, walks the drawer to
 * LoginVerifyActivity and drives it by view name with the stubhost Driver. Sent codes are read
 * back from TestServer.store, so a test can type the right code or one that cannot match, and
 * TestServer.down makes the send fail. OlderStart.finishAll after each test closes what the walk
 * opened.
 */
package com.tellador.shaomanproxy.login.loginVerify

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** Settings, security: the SMS code to the user's phone, checked, leads on to the password screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class LoginVerifyActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Opens the check screen for tel and asks for a code, then asserts that the stub store
     * recorded one for that number; the tests that type a code read that stored value, so the
     * request must come first.
     */
    private fun openVerify(tel: String): Driver {
        val driver = OlderStart.startAs(tel, 1)
        OlderStart.drawer(driver, "nav_main_setting_ll").click("setting_main_security_rl").click("setting_security_password_rl")
        assertTrue(driver.top() is LoginVerifyActivity)
        driver.click("login_verify_reget_tv")
        assertNotNull(TestServer.store.lastCode(tel))
        return driver
    }

    @Test
    fun aUserChecksTheSmsCodeAndGoesOnToTheNewPassword() {
        val driver = openVerify("13920000010")
        // Types exactly the code the store sent, with no confirm tap after it, and the password
        // screen must then be on top, showing the number with the +86 prefix.
        driver.type("login_verify_et", TestServer.store.lastCode("13920000010")!!)
        assertTrue(driver.top() is LoginPasswordActivity)
        assertEquals("+86 13920000010", (driver.find("login_password_tel_tv") as TextView).text.toString())
    }

    @Test
    fun aWrongCodeIsToldAndTheScreenStays() {
        val driver = openVerify("13920000011")
        // Picks a code that cannot match: 000000, or 111111 when the sent code is itself 000000,
        // so the test never passes by chance.
        val wrong = if (TestServer.store.lastCode("13920000011") == "000000") "111111" else "000000"
        driver.type("login_verify_et", wrong)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is LoginVerifyActivity)
    }

    @Test
    fun aFailedSendIsToldAndNoCountdownStarts() {
        val driver = OlderStart.startAs("13920000012", 1)
        OlderStart.drawer(driver, "nav_main_setting_ll").click("setting_main_security_rl").click("setting_security_password_rl")
        // The send runs while the stub server is down, so it fails; the button then keeps its
        // starting text and stays clickable, which shows that no countdown took it over.
        TestServer.down { driver.click("login_verify_reget_tv") }
        val reget = driver.find("login_verify_reget_tv") as TextView
        assertEquals("获取验证码", reget.text.toString())
        assertTrue(reget.isClickable)
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast())
    }
}
