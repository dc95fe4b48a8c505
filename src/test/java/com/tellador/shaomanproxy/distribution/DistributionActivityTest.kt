/*
 * Exercises the referral page reached from the older main screen's drawer. The LhasaGeocoder
 * shadow lets OlderStart's start complete. bind() logs a customer in, opens DistributionActivity
 * and submits an inviter's phone in the dialog. The tests then check the toast, the page's labels
 * and the inviterId stored in TestServer.store. tearDown closes activities under both AppManager
 * classes.
 */
package com.tellador.shaomanproxy.distribution

import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** The referral page: what the users one invited earned, and naming one's own inviter. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class DistributionActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Starts as role 1 and fails early if the drawer item did not open DistributionActivity.
     */
    private fun bind(tel: String, inviter: String): Driver {
        val driver = OlderStart.startAs(tel, 1)
        OlderStart.drawer(driver, "nav_main_tuijianyoujiang_ll")
        assertTrue(driver.top() is DistributionActivity)
        driver.click("distribution_pid_tv").type("dialog_distribution_et", inviter).click("dialog_distribution_ok_tv")
        return driver
    }

    @Test
    fun aUserSeesTheirEarningsAndNamesTheirInviter() {
        // The inviter must already exist for binding to succeed. The third user is given the
        // binding user as inviter, so the binding user has one invitee when the page shows its
        // total.
        TestServer.store.addUser("13920000080", "12345678", 1)
        val user = TestServer.store.addUser("13920000081", "12345678", 1)
        TestServer.store.addUser("13920000082", "12345678", 1).inviterId = user.id
        val driver = bind("13920000081", "13920000080")
        assertEquals("10", (driver.find("distribution_total_tv") as TextView).text.toString())
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13920000080", (driver.find("distribution_pid_tv") as TextView).text.toString())
        assertEquals(TestServer.store.userByTel("13920000080")!!.id, user.inviterId)
    }

    @Test
    fun anInviterPhoneThatIsNoUserIsRefused() {
        // No store user has this phone, so the binding is refused, inviterId keeps 0 and the page
        // stays open.
        val driver = bind("13920000083", "13920000099")
        assertEquals("邀请人不存在", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, TestServer.store.userByTel("13920000083")!!.inviterId)
        assertTrue(driver.top() is DistributionActivity)
    }

    @Test
    fun theInviterDialogClosedUntypedLeavesNoKeyboard() {
        val driver = OlderStart.startAs("13920000084", 1)
        OlderStart.drawer(driver, "nav_main_tuijianyoujiang_ll")
        driver.click("distribution_pid_tv").click("dialog_distribution_cancel_tv")
        // Cancelling the dialog without typing must leave the soft keyboard hidden, checked
        // through the shadow of the top activity's InputMethodManager.
        val imm = driver.top().getSystemService(InputMethodManager::class.java)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }
}
