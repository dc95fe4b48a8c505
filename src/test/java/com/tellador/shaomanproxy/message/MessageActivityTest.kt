/*
 * One long Robolectric test of the message screens opened from the main toolbar's message icon. A
 * claimed free VIP gives the user one unread system notice. The test reads and deletes that notice
 * through MessageListActivity, opens two broadcasts in SimpleWebActivity, and relaunches from the
 * splash screen to see the icon's tag go from true to false. Views are found through the stubhost
 * Driver by id name or by visible text.
 */
package com.tellador.shaomanproxy.message

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.message.list.MessageListActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubhost.Driver

/** System and broadcast notices from the main screen's message icon, and its new-message dot. */
@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /** A left swipe over the item, as a finger does, to bring out its delete button. */
    private fun swipeLeft(item: View) {
        // All four events share one down time t and one event time t + 10, at half the row's
        // height, and x runs from 10 px short of the right edge down to 10 px, so the row sees a
        // leftward drag across most of its width.
        val t = SystemClock.uptimeMillis()
        val y = item.height / 2f
        listOf(MotionEvent.ACTION_DOWN to item.width - 10f, MotionEvent.ACTION_MOVE to item.width / 2f,
            MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f).forEach { (action, x) ->
            item.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, action, x, y, 0))
        }
    }

    @Test
    fun noticesAreReadAndDeletedAndTheDotGoesOut() {
        val user = TestServer.loginAs("13600000731", 1)
        mStore.claimFreeVip(user)
        val driver = Driver().launch(SplashActivity::class.java)
        // The icon's tag carries the unread state as a Boolean; it is true here because the free
        // VIP left an unread notice.
        assertEquals(true, driver.find("common_main_toolbar_message_iv")!!.tag)
        driver.click("common_main_toolbar_message_iv")
        assertTrue(driver.top() is MessageActivity)
        assertNotNull(driver.find("有新的系统消息，请及时处理"))

        // A system notice opens in a dialog and is marked read; a swipe shows its delete button.
        driver.click("message_system_rl")
        assertTrue(driver.top() is MessageListActivity)
        assertEquals(View.VISIBLE, driver.find("message_item_badge_iv")!!.visibility)
        driver.click("会员开通成功")
        assertNotNull(driver.find("我知道了"))
        driver.click("我知道了")
        // Closing the dialog marks the notice read, so the Driver no longer finds the badge on the
        // row.
        assertNull(driver.find("message_item_badge_iv"))
        // The swipe is sent to the item's parent view, not to the item itself; settle lets the
        // movement end so the delete button can be tapped.
        swipeLeft(driver.find("message_item_rl")!!.parent as View)
        driver.settle()
        driver.click("message_item_del_tv")
        assertNull(driver.find("会员开通成功"))
        // Finishing the list and opening it again reloads it, which shows that the delete reached
        // the store: the notice stays gone and the empty view shows.
        driver.top().finish()
        driver.settle()
        driver.click("message_system_rl")
        assertNull(driver.find("会员开通成功"))
        assertEquals(View.VISIBLE, driver.find("message_list_empty_view")!!.visibility)
        driver.top().finish()

        // A broadcast opens its page.
        driver.click("message_broadcast_rl")
        // Each broadcast title is paired with the URL its page must load; the WebView is taken as
        // the first child of the container's first child.
        listOf("代办上线啦" to "http://webpage.example/user-guide.html",
            "平台担保交易说明" to "http://faq.example/webpage/changjianwenti.html").forEach { (title, url) ->
            driver.click(title)
            assertTrue(driver.top() is SimpleWebActivity)
            val page = driver.top().findViewById<ViewGroup>(R.id.simple_web_container_ll).getChildAt(0) as ViewGroup
            assertEquals(url, shadowOf(page.getChildAt(0) as WebView).lastLoadedUrl)
            driver.top().finish()
            driver.settle()
        }
        // All screens are closed so that the next launch from the splash screen fetches the unread
        // state afresh.
        AppManager.finishAllActivity()

        // With every notice read, the main screen shows no dot.
        val again = Driver().launch(SplashActivity::class.java)
        assertEquals(false, again.find("common_main_toolbar_message_iv")!!.tag)
    }
}
