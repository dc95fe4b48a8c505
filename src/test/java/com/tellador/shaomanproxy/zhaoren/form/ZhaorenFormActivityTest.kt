/*
 * Tests posting a requirement from the customer's home page on the older screens. openForm picks a
 * category from the dialog and asserts that the form opened. Each test then fills the form, picks
 * a pay type and checks the toast and the order the store holds. The class-level geocoder shadow
 * goes with the 拉萨 city code expected on local orders, and tearDown closes all screens.
 */
package com.tellador.shaomanproxy.zhaoren.form

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store

/** The older screens' customer posts a requirement: home page, category dialog, form, pay type. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ZhaorenFormActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() = OlderStart.finishAll()

    private fun openForm(driver: Driver, category: String): Driver =
        driver.click("zhaoren_form_ll").click(category).also { assertTrue(it.top() is ZhaorenFormActivity) }

    @Test
    fun aCustomerPostsARequirementToBePaidOnline() {
        val driver = openForm(OlderStart.startAs("13910000001", 1), "代理记账")
        // No area was picked, so the order goes out as AREA_NATIONAL, unquoted and paid online.
        driver.type("zhaoren_form_mark_et", "小规模公司，半年记账报税").click("zhaoren_form_submit_tv").click("在线支付（推荐）")
        assertEquals("恭喜您！下单成功", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is MainActivity)
        val order = mStore.ordersOf(mStore.userByTel("13910000001")).single()
        assertEquals("代理记账", order.category)
        assertEquals(Store.AREA_NATIONAL, order.areaType)
        assertEquals(Store.PAY_ONLINE, order.payType)
        assertEquals("小规模公司，半年记账报税", order.mark)
        assertEquals(Store.UNQUOTE, order.status)
    }

    /** 公司注册 asks its conditions one after another; a form with some of them is refused, a whole one
     *  goes out for the located city, paid offline after the warning. */
    @Test
    fun aPartlyFilledFormIsRefusedAndAWholeOneIsPostedForTheCity() {
        val driver = openForm(OlderStart.startAs("13910000002", 1), "公司注册")
        // Picking 有限公司 leads to the next condition; 取消 leaves it unanswered, so submit is refused
        // and no order is stored.
        driver.click("有限公司").click("取消").click("zhaoren_form_submit_tv")
        assertEquals("表单尚未填写完整", ShadowToast.getTextOfLatestToast())
        assertTrue(mStore.ordersOf(mStore.userByTel("13910000002")).isEmpty())

        // Answering the address and region completes the form; offline payment goes ahead only
        // after the warning dialog's ok.
        driver.click("zhaoren_form_gongsi_dizhi_tv").click("自有地址").click("北京")
        driver.click("zhaoren_form_submit_tv").click("线下支付").click("dialog_tip_ok_tv")
        assertEquals("恭喜您！下单成功", ShadowToast.getTextOfLatestToast())
        val order = mStore.ordersOf(mStore.userByTel("13910000002")).single()
        assertEquals(Store.AREA_LOCAL, order.areaType)
        assertEquals("拉萨", mStore.cityName(order.cityCode))
        assertEquals(Store.PAY_OFFLINE, order.payType)
        assertEquals(listOf(10131), order.chooseGroup)
        // The store keeps the condition answers as JSON, in the order they were asked.
        assertEquals("{\"公司类型\":\"有限公司\",\"注册地址\":\"自有地址\",\"办理区域\":\"北京\"}",
            mStore.conditionB(order))
    }

    @Test
    fun aSecondOpenOrderOfTheSameCategoryIsRefused() {
        val customer = TestServer.loginAs("13910000003", 1)
        // The first order goes straight into the store, still open and in the same category, so
        // the form's submit is refused and the form stays on top.
        mStore.submitOrderB(customer, "商标注册", "全国", "{}", "", Store.PAY_ONLINE, 0, "")
        val driver = openForm(OlderStart.startAs("13910000003", 1), "商标注册")
        driver.click("zhaoren_form_submit_tv").click("在线支付（推荐）")
        assertEquals("您在「商标注册」分类下已有未完成的订单", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is ZhaorenFormActivity)
        assertEquals(1, mStore.ordersOf(customer).size)
    }
}
