/*
 * Covers the customer's main screen against a seeded store. It checks which agents are listed for
 * the located city and chosen category, ordering through an agent card or the requirement card
 * with photo and voice notes, sorting and filtering agents, the banner of open orders, and
 * cancelling an unquoted order. setUp grants location and call permissions and sets a last known
 * GPS position; some tests move that position before start. Helpers create agents and orders
 * straight in the store, and Driver extensions read the agent list and the banner from the view
 * tree.
 */
package com.tellador.shaomanproxy.customerMain

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.base.common.Res
import com.tellador.base.entity.AgentUser
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.customerMainForm.CustomerFormActivity
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import com.tellador.shaomanproxy.orderInfo.CustomerUnquoteOrderActivity
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.pay.PayActivity
import com.tellador.ui.adapter.SuperRvAdapter
import com.tellador.ui.component.agentShow.galleryRecyclerView.GalleryRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubhost.ShadowMicRecorder
import stubserver.Store
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** The customer's main screen: agents, the order form, open orders, cancelling. */
@RunWith(RobolectricTestRunner::class)
class CustomerMainFragmentTest {

    private val mStore = TestServer.store
    private val mApp = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The device allows location and calls and stands in Lhasa.
        Res.locatedCity = null
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)
        locate(29.65, 91.13)
    }

    /**
     * Sets the GPS provider's last known position on Robolectric's LocationManager shadow,
     * replacing the one set in setUp.
     */
    private fun locate(lat: Double, lng: Double) {
        shadowOf(mApp.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Always creates a new role-2 user, so each phone number can be used only once per store; the
     * given categories are added to any the user already has.
     */
    private fun agent(tel: String, name: String, cityCode: String, vararg categories: Int): Store.User =
        mStore.addUser(tel, "12345678", 2).apply {
            nickname = name
            this.cityCode = cityCode
            agentCategory.addAll(categories.toList())
        }

    /** The store numbers orders from 1. */
    private fun ordersOf(customer: Store.User): List<Store.Order> =
        generateSequence(1L) { it + 1 }.map { mStore.order(it) }.takeWhile { it != null }.filterNotNull()
            .filter { it.customerId == customer.id }.toList()

    private fun start(tel: String): Driver {
        TestServer.loginAs(tel, 1)
        return Driver().launch(com.tellador.shaomanproxy.splash.SplashActivity::class.java)
            .also { assertTrue(it.top() is CommonMainActivity) }
    }

    /**
     * Submits straight to the store in LHASA with pay type 1 unless another is given; the banner
     * test relies on types 1 and 2 leading to different screens.
     */
    private fun order(customer: Store.User, category: String, chooseGroup: List<Int>, payType: Int = 1): Store.Order =
        mStore.submitOrder(customer, category, LHASA, 2, chooseGroup, "", emptyList(), emptyList(), payType, 0)

    @Test
    fun agentsOfTheLocatedCityShowByCategoryWithCommentsAndACall() {
        val zhuoma = agent("13700040011", "卓玛", LHASA, 101, 102)
        agent("13700040012", "扎西", LHASA, 103)
        agent("13700040013", "远方", SHANGHAI, 101)
        // A finished order of another customer, commented on.
        val other = mStore.addUser("13700040019", "12345678", 1)
        // Another customer's order is quoted, accepted, finished and commented on, so the first
        // agent has a comment to show.
        val done = order(other, "代理记账", listOf(10211, 10221), 2)
        val sheet = mStore.quote(zhuoma, done.id, listOf(Store.QuoteInfo(done.chooseGroup, "600")))
        mStore.offer(other, sheet.id, done.chooseGroup)
        mStore.finish(other, done.id)
        mStore.comment(other, done.id, 5f, listOf("专业高效"), "拉萨办事利索")

        // With the position from setUp, the list must hold the LHASA agent and not the SHANGHAI
        // one.
        val driver = start("13700040001")
        assertNotNull(driver.find("卓玛"))
        assertNull(driver.find("远方"))

        // Picking a category narrows the list to agents of that category.
        driver.click("商标注册")
        assertNotNull(driver.find("扎西"))
        assertNull(driver.find("卓玛"))

        driver.click("代理记账").click("agent_show_card_comment_fab")
        // The comment dialog shows the tag and the text joined by a full stop.
        assertNotNull(driver.find("专业高效。拉萨办事利索"))
        driver.dialog()!!.dismiss()
        driver.settle()

        // CALL_PHONE was granted in setUp, so the dial button starts the call intent for the
        // agent's phone.
        driver.click("agent_show_card_call_fab").click("立即拨打")
        val dial = shadowOf(mApp).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals(Uri.parse("tel:13700040011"), dial.data)
    }

    @Test
    fun anOrderAssignedFromAnAgentCardIsSubmittedWithItsNoteAndPhoto() {
        val agent = agent("13700040021", "央金", XINING, 102)
        locate(36.62, 101.78)
        val driver = start("13700040002")
        driver.click("agent_show_card_order_fab").click("代理记账")
        assertTrue(driver.top() is CustomerFormActivity)
        // the city comes from the location; choosing the pay type walks through the conditions
        assertNotNull(driver.find("西宁"))
        // Choosing the pay type opens the conditions one after another; the note is typed into the
        // field found by its hint text.
        driver.click("customer_form_pay_condition_view").click("线上支付").click("小规模纳税人").click("一年")
            .type("请填写备注内容...", "需要全年代账")
        // a photo from the gallery
        val photo = File(mApp.cacheDir, "receipt.jpg").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // The last child of the mark view is a group whose child at index 1 opens the gallery;
        // index 0 is the recorder button used in the voice test.
        val mark = driver.top().findViewById<ViewGroup>(R.id.customer_form_mark_view)
        (mark.getChildAt(mark.childCount - 1) as ViewGroup).getChildAt(1).performClick()
        val pick = shadowOf(mApp).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The picker's result is fed back to the form as the photo's file URI, and settle lets the
        // form take it in.
        shadowOf(driver.top()).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        driver.settle()

        driver.click("customer_form_confirm_tv").click("立即下单")
        // the photo is uploaded on the SDK's own thread first
        repeat(20) { if (driver.find("下单成功") == null) driver.settle() }
        assertNotNull(driver.find("下单成功"))
        driver.click("我知道了")
        assertTrue(driver.top() is CommonMainActivity)
        val order = ordersOf(mStore.userByTel("13700040002")).single()
        // The assigned agent, pay type 1 for the online choice and the chosen condition ids are
        // compared as one list of longs.
        assertEquals(listOf(agent.id, 1L, 10211L, 10223L), listOf(order.assignId, order.payType.toLong()) + order.chooseGroup.map { it.toLong() })
        assertEquals(XINING, order.cityCode)
        assertEquals("需要全年代账", order.mark)
        // The uploaded photo, fetched from its stored URL, must have the same bytes as the picked
        // file.
        assertTrue(URL(order.photoMark.single()).readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    @Config(shadows = [ShadowMicRecorder::class])
    fun aVoiceNoteHeldOnTheOrderFormIsUploadedWithTheOrder() {
        val driver = start("13930000002")
        driver.click("customer_main_order_requirement_card").click("代理记账")
        assertTrue(driver.top() is CustomerFormActivity)
        // the recorder button is held for three seconds
        val mark = driver.top().findViewById<ViewGroup>(R.id.customer_form_mark_view)
        // Holding the recorder button for 3000 ms records a three-second note, which the form
        // labels 3".
        driver.hold((mark.getChildAt(mark.childCount - 1) as ViewGroup).getChildAt(0), 3000)
        assertNotNull(driver.find("3\""))
        driver.click("customer_form_pay_condition_view").click("线上支付").click("小规模纳税人").click("一年")
            .click("customer_form_confirm_tv").click("立即下单")
            .settleUntil { driver.find("下单成功") != null }
        assertNotNull(driver.find("下单成功"))
        // The recording is the single recorder_ file in the cache directory, and the uploaded
        // voice note must match it byte for byte.
        val recording = mApp.cacheDir.listFiles { f -> f.name.startsWith("recorder_") }!!.single()
        val order = ordersOf(mStore.userByTel("13930000002")).single()
        assertTrue(URL(order.voiceMark.single()).readBytes().contentEquals(recording.readBytes()))
    }

    @Test
    fun theRequirementCardRefusesASecondOrderOfACategoryAndAFormWithoutPayType() {
        val customer = mStore.addUser("13700040003", "12345678", 1)
        // The customer already has an open order of this category before the screen loads.
        order(customer, "公司注册", listOf(10111, 10121, 10131))
        val driver = start("13700040003")
        driver.click("customer_main_order_requirement_card").click("公司注册")
        // The requirement card refuses a second order of the same category: the main screen stays
        // on top and a toast is shown.
        assertTrue(driver.top() is CommonMainActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前的公司注册订单尚未完成"))

        driver.click("customer_main_order_requirement_card").click("商标注册")
        assertTrue(driver.top() is CustomerFormActivity)
        // Confirming without a pay type shows a toast and adds no order, so the count stays at 1.
        driver.click("customer_form_confirm_tv")
        assertEquals("支付方式尚未选择", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ordersOf(customer).size)
    }

    @Test
    fun theSortAndTheFilterOfTheOptionMenuChangeTheListedAgents() {
        // Both agents are in HARBIN and in the same category; only the first is real-name
        // certified.
        agent("13930000011", "格桑", HARBIN, 101).realCerted = true
        val dawa = agent("13930000012", "达瓦", HARBIN, 101)
        // 达瓦 has quoted once, so sorting by popularity puts him first.
        val open = order(mStore.addUser("13930000019", "12345678", 1), "公司注册", listOf(10111, 10121, 10131))
        mStore.quote(dawa, open.id, listOf(Store.QuoteInfo(open.chooseGroup, "800")))
        locate(45.8, 126.53)
        val driver = start("13930000003")
        // start comes after moving the position, and the list then holds exactly these two agents.
        assertEquals(listOf("格桑", "达瓦"), driver.agents())

        driver.click("智能排序").click("人气最高")
        assertEquals(listOf("达瓦", "格桑"), driver.agents())
        // The real-name filter keeps only the certified agent.
        driver.click("筛选").click("实名认证").click("确定")
        assertEquals(listOf("格桑"), driver.agents())
    }

    @Test
    fun eachOpenOrderInTheBannerOpensTheScreenOfItsStatus() {
        val customer = mStore.addUser("13700040004", "12345678", 1)
        val agent = agent("13700040041", "次仁", SHANGHAI, 101, 102, 103, 104)
        // Four orders, one per status: unquoted, quoted, accepted with pay type 1, and accepted
        // with pay type 2. Each is mapped below to the screen its banner item opens.
        order(customer, "公司注册", listOf(10111, 10121, 10131))
        val quoted = order(customer, "商标注册", listOf(10311, 10321))
        mStore.quote(agent, quoted.id, listOf(Store.QuoteInfo(quoted.chooseGroup, "1800")))
        val unpaid = order(customer, "代理记账", listOf(10211, 10221))
        mStore.offer(customer, mStore.quote(agent, unpaid.id, listOf(Store.QuoteInfo(unpaid.chooseGroup, "600"))).id, unpaid.chooseGroup)
        val serving = order(customer, "专利申请", listOf(10411, 10421), 2)
        mStore.offer(customer, mStore.quote(agent, serving.id, listOf(Store.QuoteInfo(serving.chooseGroup, "900"))).id, serving.chooseGroup)

        val driver = start("13700040004")
        mapOf(
            "公司注册" to CustomerUnquoteOrderActivity::class.java,
            "商标注册" to CustomerMainOrderActivity::class.java,
            "代理记账" to PayActivity::class.java,
            "专利申请" to OrderInfoActivity::class.java
        ).forEach { (category, screen) ->
            driver.clickBanner(category)
            // The screen class must match exactly; finishing it and settling brings the main
            // screen back before the next lookup.
            assertEquals(screen, driver.top().javaClass)
            driver.top().finish()
            driver.settle()
        }
    }

    @Test
    fun anUnquotedOrderIsCancelledOnlyWhenConfirmed() {
        val customer = mStore.addUser("13700040005", "12345678", 1)
        val order = order(customer, "公司注册", listOf(10111, 10121, 10131))
        val driver = start("13700040005")
        driver.clickBanner("公司注册")
        assertTrue(driver.top() is CustomerUnquoteOrderActivity)

        // The dismissing button leaves the order unquoted and the screen open.
        driver.click("customer_unquote_order_cancel_tv").click("暂不取消")
        assertEquals(Store.UNQUOTE, mStore.order(order.id).status)
        assertTrue(driver.top() is CustomerUnquoteOrderActivity)

        driver.click("customer_unquote_order_cancel_tv").click("立即取消")
        assertEquals(Store.CANCELED, mStore.order(order.id).status)
        driver.click("我知道了")
        assertTrue(driver.top() is CommonMainActivity)
        // After cancelling, the banner no longer lists the category.
        assertNull(driver.bannerItem("公司注册"))
    }

    /** The agents the list holds, in its order. */
    private fun Driver.agents(): List<String> {
        // Depth-first search for the first GalleryRecyclerView under a view.
        fun gallery(v: View): GalleryRecyclerView? = v as? GalleryRecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { gallery(g.getChildAt(it)) } }
        @Suppress("UNCHECKED_CAST")
        val adapter = gallery(top().findViewById(R.id.customer_main_agent_show))!!.adapter as SuperRvAdapter<AgentUser>
        return adapter.beans.map { it.nickname }
    }

    /** The banner's item of this category (the category bar shows the same names). */
    private fun Driver.bannerItem(category: String): View? {
        // Depth-first search, within the banner only, for a shown TextView whose text equals the
        // category; isShown skips hidden copies.
        fun walk(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == category) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(top().findViewById(R.id.customer_main_order_top_banner))
    }

    private fun Driver.clickBanner(category: String) {
        // the banner is filled again by an answer when the main screen comes back
        var view = bannerItem(category) ?: settleUntil(5000) { bannerItem(category) != null }.bannerItem(category)
            ?: error("no open order of $category in the banner")
        // If the item was not there at once, settleUntil waits with a limit of 5000 and the test
        // fails with a message if it never appears. The matched text view may not take clicks
        // itself, so the loop climbs to the first clickable ancestor and clicks that, then
        // settles.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        settle()
    }

    companion object {
        /**
         * City codes given to agents and orders by the helpers and compared with order.cityCode;
         * the tests refer to them by city name.
         */
        const val LHASA = "101140101"
        const val SHANGHAI = "101020100"
        const val XINING = "101150101"
        const val HARBIN = "101050101"
    }
}
