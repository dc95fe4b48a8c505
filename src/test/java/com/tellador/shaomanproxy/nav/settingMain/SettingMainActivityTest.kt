/*
 * Robolectric test of the older settings screen, reached from the drawer of HelloActivity. The
 * voice switch is toggled twice while SPUtil and JPushInterface are checked. Logging out must
 * clear the stored token and land on LoginActivity. After the test, both the base AppManager and
 * the app's AppManager finish their activities, so screens tracked by either are closed.
 */
package com.tellador.shaomanproxy.nav.settingMain

import android.Manifest
import android.widget.Switch
import cn.jpush.android.api.JPushInterface
import com.tellador.base.common.AppManager
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubhost.Driver

/** The older settings: the voice switch (showing the saved state) with the push service, and log out back to the start. */
@RunWith(RobolectricTestRunner::class)
class SettingMainActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
        com.tellador.shaomanproxy.common.AppManager.finishAllActivity()
    }

    @Test
    fun theVoiceSwitchStopsPushAndLogOutLeadsBackToTheStart() {
        val app = RuntimeEnvironment.getApplication()
        // The permissions are granted on the shadow application before HelloActivity launches, so
        // the screens find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        TestServer.loginAs("13900000301", 1)
        val driver = Driver().launch(HelloActivity::class.java)
        driver.click("toolbar-icon").click("nav_main_setting_ll")
        assertTrue(driver.top() is SettingMainActivity)
        // the main screen saved "on", and the switch shows it
        assertTrue((driver.find("setting_main_voice_switch") as Switch).isChecked)
        // Each tap changes both the saved value and the push state: off stops push and on resumes
        // it, and the second tap checks the way back.
        driver.click("setting_main_voice_switch")
        assertEquals("off", SPUtil.get("voice"))
        assertTrue(JPushInterface.isPushStopped(app))
        driver.click("setting_main_voice_switch")
        assertEquals("on", SPUtil.get("voice"))
        assertFalse(JPushInterface.isPushStopped(app))

        driver.click("退出登录").click("dialog_tip_ok_tv")
        // Logging out writes an empty token rather than leaving the old one, and the stack ends on
        // the login screen.
        assertEquals("", SPUtil.get("sp_token_key"))
        assertTrue(driver.top() is LoginActivity)
    }
}
