/*
 * Runs the web screens through the UI and inspects the WebView through Robolectric's shadow. The
 * help test feeds titles to the page's chrome client. The invite test calls the page's JavaScript
 * bridge and reads the share intent it starts. The red-packet test reaches the invite page from a
 * fresh registration. tearDown closes every activity so each test starts from an empty stack.
 */
package com.tellador.shaomanproxy.web

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.shaomanproxy.rolePicker.RolePickerActivity
import com.tellador.ui.component.RegisterRedPacketDialog
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubhost.Driver

/** The web screens: help pages and the invite page. Pages on outside hosts load nothing here. */
@RunWith(RobolectricTestRunner::class)
class ShareWebActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Looks the WebView up again from the current top activity on each call; it expects the
     * container's first child to be a ViewGroup whose own first child is the WebView.
     */
    private fun Driver.webView(): WebView =
        (top().findViewById<ViewGroup>(R.id.simple_web_container_ll).getChildAt(0) as ViewGroup).getChildAt(0) as WebView

    @Test
    fun helpPageLoadsItsAddressAndShowsThePageTitle() {
        TestServer.loginAs("13600000751", 1)
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_customer_care_niv")
        assertTrue(driver.top() is SimpleWebActivity)
        val web = shadowOf(driver.webView())
        assertEquals("http://assets.example/webpage/kefuzhongxin.html", web.lastLoadedUrl)
        // The page reports its title, then one without a title.
        web.webChromeClient.onReceivedTitle(driver.webView(), "在线客服")
        assertNotNull(driver.find("在线客服"))
        // A null title makes the screen fall back to 无标题网页.
        web.webChromeClient.onReceivedTitle(driver.webView(), null)
        assertNotNull(driver.find("无标题网页"))
    }

    @Test
    fun invitePageSharesTheUsersLink() {
        val user = TestServer.loginAs("13600000752", 2)
        // Back closes the prompt to pick the agent's categories, which covers the main screen
        val driver = Driver().launch(SplashActivity::class.java).back()
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_share_ll")
        assertTrue(driver.top() is ShareWebActivity)
        val web = shadowOf(driver.webView())
        assertEquals("http://invite.example/mobapi/invite?userId=${user.id}", web.lastLoadedUrl)
        // The page's script calls android.invite().
        val js = web.getJavascriptInterface("android")
        // getMethod finds only public methods; isAccessible lets the reflective call run even if
        // the class behind the interface is not public.
        js.javaClass.getMethod("invite").apply { isAccessible = true }.invoke(js)
        // settle runs whatever the bridge posted before the started activity is read.
        driver.settle()
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps the send intent, and its text ends with a link that carries the phone
        // number rather than the user id used in the loaded page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("erweima.html?userId=13600000752"))
    }

    @Test
    fun registerRedPacketLeadsToTheInvitePage() {
        val driver = Driver().launch(LoginActivity::class.java).type("login_tel_et", "13600000753").click("login_confirm_tv")
            .click("login_password_verify_send_tv")
        // The verification code is read from the store's record of the last code sent to that
        // number.
        driver.type("login_password_verify_et", mStore.lastCode("13600000753")).type("login_password_et", "abc12345")
            .click("login_password_confirm_tv")
        assertTrue(driver.top() is RolePickerActivity)
        // The red packet shows over the main screen, under the role picker.
        val packet = ShadowDialog.getShownDialogs().filterIsInstance<RegisterRedPacketDialog>().single()
        packet.findViewById<View>(com.tellador.ui.R.id.register_red_packet_close_iv).performClick()
        driver.settle()
        assertTrue(driver.top() is ShareWebActivity)
    }
}
