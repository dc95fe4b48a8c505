/*
 * Robolectric tests of the order list on both sides, run on a tall screen so that every row is
 * laid out at once. Orders are put into each status through the stub store, then each side's list
 * is read row by row: row climbs from a found view to the RecyclerView's direct child, shown
 * collects the visible status and button texts, and tap presses one of those buttons. A second
 * test checks that pulling up at the end loads the orders older than the first ten.
 */
package com.tellador.shaomanproxy.orderList

import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.tellador.base.common.AppManager
import com.tellador.base.entity.ListOrder
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.ui.adapter.SuperRvAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubhost.Driver
import stubserver.Store

/** The order list of each side, with the actions each status offers there. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class OrderListActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    /**
     * Logs in the given role, starts from the splash screen and walks the drawer to the list,
     * asserting that the list is on top before the driver is returned.
     */
    private fun openList(tel: String, role: Int): Driver {
        TestServer.loginAs(tel, role)
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv")
            .also { assertTrue(it.top() is OrderListActivity) }
    }

    /**
     * Finds the view showing the category and climbs parents until the next parent is the list, so
     * the result is the row itself; error is raised when no order of that category is shown. find
     * yields one view, so a category must sit on one row for the result to mean that order.
     */
    private fun Driver.row(category: String): View {
        var v = find(category) ?: error("no order of $category")
        while ((v.parent as View).id != R.id.order_list_rv) v = v.parent as View
        return v
    }

    /** The status text and the action buttons shown on the order's row. */
    private fun Driver.shown(category: String): List<String> = listOf(
        R.id.order_list_item_status_tv, R.id.order_list_item_cancel_tv, R.id.order_list_item_revoke_tv,
        R.id.order_list_item_complain_tv, R.id.order_list_item_finish_tv
    ).map { row(category).findViewById<TextView>(it)!! }.filter { it.isShown }.map { it.text.toString() }

    /**
     * Searches only the four button ids, never the status text, and first throws when no visible
     * button carries the action text; the click goes to the row's own view, so a text repeated on
     * another row cannot be hit.
     */
    private fun Driver.tap(category: String, action: String): Driver {
        val button = listOf(R.id.order_list_item_cancel_tv, R.id.order_list_item_revoke_tv,
            R.id.order_list_item_complain_tv, R.id.order_list_item_finish_tv)
            .map { row(category).findViewById<TextView>(it)!! }.first { it.isShown && it.text.toString() == action }
        button.performClick()
        settle()
        return this
    }

    @Test
    fun eachSideSeesTheActionsOfEachStatusAndTheyMoveTheOrder() {
        val customer = user("13900000701", 1)
        val agent = user("13900000702", 2).apply { agentCategory = mutableListOf(106, 108, 109, 110) }
        // Takes an order through submit, a quote of 100 and the offer, so it is in service; the
        // returned id is used to read its status later.
        fun serving(category: String, chooseGroup: List<Int>): Long {
            val o = mStore.submitOrder(customer, category, "101010100", 2, chooseGroup, "", listOf(), listOf(), Store.PAY_OFFLINE, 0)
            mStore.offer(customer, mStore.quote(agent, o.id, listOf(Store.QuoteInfo(o.chooseGroup, "100"))).id, o.chooseGroup)
            return o.id
        }
        // From service, the agent's finish asks the customer, the customer's cancel asks the
        // agent, and the agent's cancel asks the customer, so the four orders cover four statuses.
        val o3 = serving("居住证", listOf(10611))
        val o6 = serving("工商变更", listOf(10811)).also { mStore.finish(agent, it) }
        val o7 = serving("公司注销", listOf(10911, 10921)).also { mStore.cancel(customer, it) }
        val o8 = serving("代办入学", listOf(11011, 11021)).also { mStore.cancel(agent, it) }

        openList("13900000702", 2).apply {
            // Each status reads differently on each side: whoever asked sees the waiting text and
            // a revoke, and the other side sees the request with agree and complain.
            assertEquals(listOf("正在进行", "取消订单", "确认完成"), shown("居住证"))
            assertEquals(listOf("等待对方同意完成", "暂不完成"), shown("工商变更"))
            assertEquals(listOf("对方发起取消请求", "同意取消", "申诉"), shown("公司注销"))
            assertEquals(listOf("等待对方同意取消", "暂不取消"), shown("代办入学"))
        }
        AppManager.finishAllActivity()
        val driver = openList("13900000701", 1).apply {
            assertEquals(listOf("正在进行", "取消订单", "确认完成"), shown("居住证"))
            assertEquals(listOf("对方发起完成请求", "申诉", "同意完成"), shown("工商变更"))
            assertEquals(listOf("等待对方同意取消", "暂不取消"), shown("公司注销"))
            assertEquals(listOf("对方发起取消请求", "同意取消", "申诉"), shown("代办入学"))
        }
        // Each action goes through its confirm dialog, and the store's status is checked straight
        // after: a cancel from service waits on the agent, agreeing finishes, revoking returns to
        // service, and complaining starts an appeal.
        driver.tap("居住证", "取消订单").click("立即取消").click("我知道了")
        assertEquals(Store.CUSTOMER_WAITING_CANCEL, mStore.order(o3).status)
        // settleUntil waits for the dialog with 残忍拒绝 before tapping it, since that dialog only
        // comes after the finish is confirmed.
        driver.tap("工商变更", "同意完成").click("确认完成").settleUntil { driver.find("残忍拒绝") != null }.click("残忍拒绝")
        assertEquals(Store.FINISHED, mStore.order(o6).status)
        driver.tap("公司注销", "暂不取消").click("确认撤回").click("我知道了")
        assertEquals(Store.SERVING, mStore.order(o7).status)
        driver.tap("代办入学", "申诉").click("发起申诉").click("我知道了")
        assertEquals(Store.APPEALING, mStore.order(o8).status)
        // take(1) checks only the status text of the appealed row.
        assertEquals(listOf("申诉处理中"), driver.shown("代办入学").take(1))
    }

    @Test
    fun pullingUpAtTheEndLoadsTheOlderOrders() {
        val customer = user("13930000021", 1)
        fun submit(category: String, chooseGroup: List<Int>) =
            mStore.submitOrder(customer, category, "101010100", 2, chooseGroup, "", listOf(), listOf(), Store.PAY_OFFLINE, 0)
        // The two older orders are submitted first, so they sort after the ten newer ones.
        submit("公司注销", listOf(10911, 10921))
        submit("代办入学", listOf(11011, 11021))
        // ten newer ones, one open category at a time
        repeat(10) { mStore.cancel(customer, submit("居住证", listOf(10611)).id) }

        val driver = openList("13930000021", 1)
        // The first page holds only the ten newest orders, all 居住证; the pull-up fetches the next
        // page, and the two older orders follow, newest first.
        assertEquals(List(10) { "居住证" }, driver.listed())
        driver.pull("order_list_refresh", true)
        assertEquals(List(10) { "居住证" } + listOf("代办入学", "公司注销"), driver.listed())
    }

    /** The categories of the orders the list holds, in its order. */
    @Suppress("UNCHECKED_CAST")
    private fun Driver.listed(): List<String> =
        (top().findViewById<RecyclerView>(R.id.order_list_rv).adapter as SuperRvAdapter<ListOrder>).beans.map { it.category }
}
