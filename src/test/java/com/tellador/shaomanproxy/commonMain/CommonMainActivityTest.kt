/*
 * Logs in through the store, launches from the splash screen and checks CommonMainActivity: the
 * fragment in its container for a role, the drawer entries, switching roles, logging out, and what
 * happens once the server no longer accepts the token. start asserts that the main screen is on
 * top before any test step. roleFragment reads the container so tests can tell customer and agent
 * screens apart.
 */
package com.tellador.shaomanproxy.commonMain

import android.view.View
import com.tellador.base.common.AppManager
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.shaomanproxy.message.MessageActivity
import com.tellador.shaomanproxy.orderList.OrderListActivity
import com.tellador.shaomanproxy.rolePicker.RolePickerActivity
import com.tellador.shaomanproxy.setting.SettingActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.wallet.WalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver

/** The main screen of a logged-in user: role, log out, session expiry, and the drawer. */
@RunWith(RobolectricTestRunner::class)
class CommonMainActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun start(tel: String, role: Int): Driver {
        TestServer.loginAs(tel, role)
        return Driver().launch(SplashActivity::class.java).also { assertTrue(it.top() is CommonMainActivity) }
    }

    /**
     * Casts the top activity to CommonMainActivity, so it holds only while the main screen is on
     * top.
     */
    private fun Driver.roleFragment() =
        (top() as CommonMainActivity).supportFragmentManager.findFragmentById(R.id.common_main_container_fl)

    @Test
    fun drawerEntriesOpenTheirScreensAndTheNoticeDotShows() {
        val driver = start("13600000001", 1)
        assertTrue(driver.roleFragment() is CustomerMainFragment)
        // A new user has the welcome notice unread.
        assertEquals(true, driver.find("common_main_toolbar_message_iv")!!.tag)
        // Each entry needs the drawer opened again, because the previous screen was finished back
        // to the main one; the opened activity's class must equal the mapped one exactly.
        mapOf(
            "common_main_navigation_user_ll" to UserCenterActivity::class.java,
            "common_main_navigation_my_order_niv" to OrderListActivity::class.java,
            "common_main_navigation_wallet_niv" to WalletActivity::class.java,
            "common_main_navigation_setting_niv" to SettingActivity::class.java,
            "common_main_navigation_message_ll" to MessageActivity::class.java
        ).forEach { (entry, screen) ->
            driver.click("common_main_toolbar_nav_iv").click(entry)
            assertEquals(screen, driver.top().javaClass)
            // Finishing the opened screen returns to the main screen for the next entry.
            driver.top().finish()
        }
    }

    @Test
    fun pickingAnotherRoleSwapsTheMainFragment() {
        val driver = start("13600000002", 1)
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_change_role_niv")
        assertTrue(driver.top() is RolePickerActivity)
        // the swap waits for user/setRole and category/list
        driver.click("我能为人办事").click("role_picker_confirm_tv").settleUntil { driver.roleFragment() is AgentMainFragment }
        assertTrue(driver.roleFragment() is AgentMainFragment)
        // The new role is stored on the server as 2.
        assertEquals(2, mStore.userByTel("13600000002").role)
    }

    @Test
    fun logOutFromSettingsGoesBackToLogin() {
        val driver = start("13600000003", 1)
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_setting_niv")
            .click("setting_unregister_rl").click("确定")
        assertTrue(driver.top() is LoginActivity)
        // Logging out clears the stored token.
        assertTrue(SPUtil.get("sp_token_key").isBlank())
    }

    @Test
    fun anExpiredSessionLeadsToLogin() {
        val driver = start("13600000004", 1)
        // Tokens are expired only on the server while the app keeps its stored token, so the
        // failure shows on the next request, here the order list.
        mStore.expireTokens(mStore.userByTel("13600000004").id)
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv")
        assertNotNull(driver.find("登录状态过期，请重新登陆"))
        // Dismissing the expiry dialog and settling must lead to the login screen with its phone
        // field shown.
        driver.dialog()!!.dismiss()
        driver.settle()
        assertTrue(driver.top() is LoginActivity)
        assertEquals(View.VISIBLE, driver.find("login_tel_et")!!.visibility)
    }
}
