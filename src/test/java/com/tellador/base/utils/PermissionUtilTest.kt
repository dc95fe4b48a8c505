/*
 * Drives PermissionUtil.call and callConfirm on the top activity of a launched app and answers
 * their dialogs by button text. CALL_PHONE is denied or granted on the application's shadow before
 * each call. Results are read from Robolectric's record of started activities and from the latest
 * toast.
 */
package com.tellador.base.utils

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import java.time.Duration

/**
 * Phoning the counterpart, through the dialogs that CustomerMainOrderActivity, OrderInfoActivity
 * and the agent card open with PermissionUtil.call / callConfirm.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    /**
     * All activities are finished after each test so that the next test launches from the splash
     * screen again.
     */
    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun mainScreen(): Driver {
        // The session token is stored before launch, so the splash screen starts as a logged-in
        // role-1 user.
        TestServer.loginAs("13600000761", 1)
        return Driver().launch(SplashActivity::class.java)
    }

    @Test
    fun callDialsTheNumberOnceTheUserAllowsIt() {
        val driver = mainScreen()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE)
        PermissionUtil.call(driver.top(), "13800000001")
        // With the permission denied, confirming only shows the toast; peek checks the
        // started-activity queue without consuming it, proving nothing was launched.
        driver.click("立即拨打")
        assertEquals("尚未获取拨号权限，请在手机的系统中开启该权限。", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        var hooked = false
        // The trailing lambda must run once the call is placed.
        PermissionUtil.call(driver.top(), "13800000001") { hooked = true }
        driver.click("立即拨打")
        // nextStartedActivity takes the intent off the queue, so later checks see only newer
        // launches.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:13800000001", dial.data.toString())
        assertTrue(hooked)
    }

    @Test
    fun callConfirmEitherDialsOrConfirmsDirectly() {
        val driver = mainScreen()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val answers = mutableListOf<Boolean>()
        PermissionUtil.callConfirm(driver.top(), "13800000002") { answers += it }
        // The direct-confirm button answers false and dials nothing.
        driver.click("直接确认")
        assertEquals(listOf(false), answers)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        PermissionUtil.callConfirm(driver.top(), "13800000002") { answers += it }
        driver.click("立即拨打")
        assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString())
        // The main looper is advanced two seconds before the second check, letting any delayed
        // main-thread work after dialling run; the answers must then read false, then true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(false, true), answers)
    }
}
