/*
 * Exercises the settings screen reached through the main screen's drawer. The voice switch writes
 * its state through SPUtil, and that state is read back each time the screen is reopened. Two
 * entries open SimpleWebActivity with a fixed URL, and three others only show a dialog.
 * openSettings also asserts that the drawer click landed on SettingActivity, so navigation changes
 * fail early in every test.
 */
package com.tellador.shaomanproxy.setting

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import com.tellador.base.common.AppManager
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** The settings screen from the main screen's drawer (log out and change password: LoginActivityTest). */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun openSettings(driver: Driver): Driver =
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_setting_niv")
            .also { assertTrue(it.top() is SettingActivity) }

    /**
     * Finds the switch by its id name and casts it, so a layout change to a non-compound view
     * fails here with a cast error.
     */
    private fun voiceSwitch(driver: Driver) = driver.find("setting_voice_switch") as CompoundButton

    @Test
    fun voiceSwitchSurvivesReopeningTheScreen() {
        TestServer.loginAs("13600000741", 1)
        val driver = openSettings(Driver().launch(SplashActivity::class.java))
        // The main screen stores "on" when nothing is stored yet.
        assertTrue(voiceSwitch(driver).isChecked)
        // Turning the switch off shows a toast and stores sp_voice_off under sp_voice_key.
        driver.click("setting_voice_switch")
        assertEquals("声音提醒已关闭", ShadowToast.getTextOfLatestToast())
        assertEquals("sp_voice_off", SPUtil.get("sp_voice_key"))
        // Finishing the screen and reopening it from the drawer builds fresh views, so the
        // unchecked state at 343 can only come from storage.
        driver.top().finish()
        driver.settle()
        assertFalse(voiceSwitch(openSettings(driver)).isChecked)
        // Turning it back on and reopening again shows the checked state, which covers both
        // directions.
        driver.click("setting_voice_switch")
        assertEquals("声音提醒已打开", ShadowToast.getTextOfLatestToast())
        driver.top().finish()
        driver.settle()
        assertTrue(voiceSwitch(openSettings(driver)).isChecked)
    }

    @Test
    fun guideAndTermsOpenTheirPagesAndTheOthersTell() {
        TestServer.loginAs("13600000742", 1)
        val driver = openSettings(Driver().launch(SplashActivity::class.java))
        // Each entry must open SimpleWebActivity with its own URL; the page is finished after each
        // check so the next click lands on the settings screen again.
        mapOf("setting_guide_rl" to "http://webpage.example/user-guide.html",
            "setting_legal_provision_rl" to "http://webpage.example/legal-terms.html").forEach { (entry, url) ->
            driver.click(entry)
            assertTrue(driver.top() is SimpleWebActivity)
            // The WebView sits two levels down: the container's first child is a layout whose
            // first child is the WebView. A change in that nesting breaks these casts.
            val page = driver.top().findViewById<ViewGroup>(R.id.simple_web_container_ll).getChildAt(0) as ViewGroup
            // The Robolectric shadow records the last URL passed to loadUrl.
            assertEquals(url, shadowOf(page.getChildAt(0) as WebView).lastLoadedUrl)
            driver.top().finish()
            driver.settle()
        }
        // These three entries show a dialog with the given text instead of navigating; each dialog
        // is dismissed before the next click.
        mapOf("setting_about_tellador_rl" to "关于易办", "setting_feedback_rl" to "感谢您的支持",
            "setting_multi_language_rl" to "已自动为您切换到：中文").forEach { (entry, text) ->
            driver.click(entry)
            assertNotNull(driver.find(text))
            driver.click("我知道了")
        }
    }
}
