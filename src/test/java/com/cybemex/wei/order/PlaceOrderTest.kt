package com.cybemex.wei.order

import android.app.Activity
import android.widget.RadioButton
import com.cybemex.wei.AppHarness
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.host.AlipayHost
import com.cybemex.wei.order.Steps.click
import com.cybemex.wei.order.Steps.dialog
import com.cybemex.wei.order.Steps.shown
import com.cybemex.wei.order.Steps.store
import com.cybemex.wei.order.Steps.text
import com.cybemex.wei.order.Steps.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 8: the fill-order screen from the cart tab and the purchase list, and submitting it. */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderTest {
    private lateinit var main: Activity

    @After
    fun settle() = Steps.quiesce()

    /** Cart tab, select all, 去结算: the fill-order screen as the stand-in settled it. */
    private fun fromCart(): Activity = Steps.checkoutCart().let { main = it.first; it.second }

    private fun payWay(po: Activity, id: Int) {
        click(po, R.id.rlPayMethodChoice)
        val d = dialog()
        click(d.findViewById<RadioButton>(id))
        click(d, R.id.tvOk)
    }

    private fun submit(po: Activity, creates: Int = 1) {
        click(po, R.id.tvSubmit)
        AppHarness.waitForCall("order/create", creates)
    }

    private fun lastOrder() = store.orders(Steps.COMPANY).maxByOrNull { it["order_id"].asInt }!!

    @Test
    fun o1_previewFromCartAndPurchaseList() {
        val po = fromCart()
        assertTrue(po is PlaceOrderActivity)
        val settle = store.lastParams("order/settle/detail")
        assertEquals("1", settle["settle_type"])
        assertEquals(setOf(1, 2), Regex("\\d+").findAll(settle["cart_ids"]!!).map { it.value.toInt() }.toSet())
        // company prices: 2 x 40.50 + 1 x 22.50, freight 15 under 200
        assertEquals("共2件商品", text(po, R.id.tvTotalNumber))
        assertEquals("¥103.50", text(po, R.id.tvBottomGoodsMoney))
        assertEquals("¥118.50", text(po, R.id.tvNeedPay))
        assertTrue(shown(po).contains("王建 13800138000"))

        po.finish()
        click(main, R.id.llMine)
        click(main, R.id.llMinePickBill)
        val list = AppHarness.next()
        AppHarness.waitUntil { shown(list).contains("KN95") }
        click(list, R.id.llCb)
        click(list, R.id.tvPlaceOrder)
        val po2 = AppHarness.next()
        AppHarness.waitUntil { text(po2, R.id.tvTotalNumber).startsWith("共") }
        assertEquals("3", store.lastParams("order/settle/detail")["settle_type"])
        assertEquals("共2件商品", text(po2, R.id.tvTotalNumber))
        assertTrue(shown(po2).contains("KN95 防尘口罩 头戴式"))
    }

    /** Home, a goods row or an activity card's goods, 立即购买, the spec sheet's 立即购买. */
    private fun buyNowFromHome(phone: String, goods: String): Activity {
        main = Steps.openTab(phone, R.id.llHome)
        Steps.waitShown(main, goods)
        Steps.tapText(main, goods)
        val detail = AppHarness.next()
        Steps.waitShown(detail, goods)
        click(detail, R.id.tvBuy)
        click(Steps.dialogWith(R.id.tvBuyNow), R.id.tvBuyNow)
        val po = AppHarness.next()
        AppHarness.waitUntil { text(po, R.id.tvTotalNumber).startsWith("共") }
        return po
    }

    @Test
    fun o1_previewSingleAndPromotionFromHomeAndNoAddressCheck() {
        // a company member without addresses
        val po = buyNowFromHome("13700137000", "电绝缘安全帽")
        val p = store.lastParams("order/settle/detail")
        assertEquals(listOf("2", "11", "1101", "1"), listOf(p["settle_type"], p["goods_id"], p["item_id"], p["type"]))
        assertTrue(shown(po).contains("电绝缘安全帽"))
        payWay(po, R.id.rbPayOnLine)
        click(po, R.id.tvSubmit)
        assertEquals("请选择物流配送地址", toast())
        assertEquals(0, store.requestCount("order/create"))

        // a second-kill card on Home: the activity's price
        po.finish()
        Steps.tapText(main.findViewById<android.view.View>(R.id.activityRecyclerView), "KN95")
        val detail = AppHarness.next()
        AppHarness.waitForCall("activity/detail")
        Steps.waitShown(detail, "剩余时间")
        click(detail, R.id.tvBuy)
        click(Steps.dialogWith(R.id.tvBuyNow), R.id.tvBuyNow)
        val po2 = AppHarness.next()
        AppHarness.waitUntil { text(po2, R.id.tvTotalNumber).startsWith("共") }
        val p2 = store.lastParams("order/settle/detail")
        assertEquals(listOf("2", "1"), listOf(p2["type"], p2["activity_id"]))
        assertTrue(shown(po2).contains("KN95"))
    }

    @Test
    fun o14_combinationPurchaseFromHomeCard() {
        main = Steps.openTab(Steps.COMPANY, R.id.llHome)
        Steps.waitShown(main, "组合套餐")
        Steps.tapText(main.findViewById<android.view.View>(R.id.activityRecyclerView), "ABS 安全帽")
        val detail = AppHarness.next()
        AppHarness.waitForCall("activity/detail")
        Steps.waitShown(detail, "协议价")
        click(detail, R.id.tvBuy)
        val combo = AppHarness.next()
        assertEquals("0 件", text(combo, R.id.tvSelectCount))
        click(combo, R.id.llSelectAll)
        assertEquals("2 件", text(combo, R.id.tvSelectCount))
        click(combo, R.id.tvBuyNow)
        val po = AppHarness.next()
        AppHarness.waitUntil { text(po, R.id.tvTotalNumber).startsWith("共") }
        val p = store.lastParams("order/settle/detail")
        assertEquals(listOf("2", "4", "1"), listOf(p["type"], p["activity_id"], p["goods_id"]))
        assertEquals(2, Regex("\\d+").findAll(p["sub_item_ids"]!!).count())
        assertEquals("共3件商品", text(po, R.id.tvTotalNumber))
    }

    @Test
    fun o2_deliveryAddressFromAddressBookThenWarehousePickUp() {
        val po = fromCart()
        assertTrue(po.findViewById<RadioButton>(R.id.rbLogistics).isChecked)
        assertEquals("配送地址", text(po, R.id.tvAddressTip))
        click(po, R.id.tvChoiceAddress)
        Steps.pick(po) { book ->
            Steps.waitShown(book, "科技园南区8栋")
            Steps.tapText(book, "科技园南区8栋")
        }
        assertTrue(text(po, R.id.tvChoiceAddress).endsWith("深圳市南山区科技园南区8栋"))

        click(po.findViewById<RadioButton>(R.id.rbSelfGet))
        assertEquals("自提地址", text(po, R.id.tvAddressTip))
        // settled again: no freight to pick up
        AppHarness.waitUntil { text(po, R.id.tvNeedPay) == "¥103.50" }
        click(po, R.id.tvChoiceAddress)
        val settles = store.requestCount("order/settle/detail")
        Steps.pick(po) { list -> Steps.tapText(list, "深圳前置仓") }
        AppHarness.waitForCall("order/settle/detail", settles + 1)
        // a later settlement (the balance) keeps the warehouse in the row
        click(po, R.id.rlBalance)
        AppHarness.waitUntil { text(po, R.id.tvNeedPay) == "¥0.00" }
        assertTrue(text(po, R.id.tvChoiceAddress).startsWith("深圳前置仓"))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val create = store.lastParams("order/create")
        assertEquals(listOf("2", "2"), listOf(create["delivery_way"], create["warehouse_id"]))
        assertEquals(2, lastOrder()["pick_warehouse_id"].asInt)
    }

    @Test
    fun o3_couponResettlesTheTotals() {
        val po = fromCart()
        assertEquals("有1张可以使用的优惠券", text(po, R.id.tvCouponMoney))
        click(po, R.id.rlCoupons)
        val d = dialog()
        Steps.tapText(d.window!!.decorView, "满100减10")
        click(d, R.id.tvOk)
        AppHarness.waitUntil { text(po, R.id.tvNeedPay) == "¥108.50" }
        assertEquals(listOf("1", "1"), store.lastParams("order/settle/detail").let { listOf(it["discount_type"], it["my_coupon_id"]) })
        assertEquals("满100减10", text(po, R.id.tvCouponMoney))
        assertEquals("¥10.00", text(po, R.id.tvBottomDiKou))
        assertEquals("¥108.50", text(po, R.id.tvNeedPay))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        assertEquals(1, store.table("my_coupons").first { it["my_coupon_id"].asInt == 1 }["status"].asInt)
    }

    @Test
    fun o4_o7_balanceDeductionToZeroGoesToTheResultPage() {
        val po = fromCart()
        assertEquals("可抵扣¥118.50元", text(po, R.id.tvMyBalance))
        click(po, R.id.rlBalance)
        AppHarness.waitUntil { text(po, R.id.tvNeedPay) == "¥0.00" }
        assertEquals("1", store.lastParams("order/settle/detail")["is_balance_deduct"])
        assertEquals("¥0.00", text(po, R.id.tvNeedPay))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        AppHarness.waitUntil { po.isFinishing }
        val result = AppHarness.next()
        assertTrue(result is PlaceOrderResultActivity)
        val order = lastOrder()
        assertEquals(4, order["status"].asInt)
        assertEquals(2000 - 118.5, store.user(Steps.COMPANY)!!["balance"].asDouble, 0.001)
        // O13: 返回首页
        click(result, R.id.tvGoHome)
        assertTrue(AppHarness.next() is MainActivity)
    }

    @Test
    fun o5_o10_payWaysAndAgreedPayment() {
        val po = fromCart()
        click(po, R.id.rlPayMethodChoice)
        assertEquals("支付方式|在线支付|线下支付|约定付款|确定", shown(dialog()))
        dialog().dismiss()
        payWay(po, R.id.rbAppointPay)
        assertEquals("约定支付", text(po, R.id.tvPayMethod))
        submit(po)
        AppHarness.waitUntil { po.isFinishing }
        assertTrue(AppHarness.next() is PlaceOrderResultActivity)
        val order = lastOrder()
        assertEquals(listOf(3, 4), listOf(order["payment_way"].asInt, order["status"].asInt))
    }

    @Test
    fun o6_orderForACustomerWithPoNumberAndRemark() {
        val po = fromCart()
        click(po, R.id.llReplaceSend)
        Steps.type(po, R.id.etCustomIpoX, "PO-7781")
        Steps.type(po, R.id.etRemark, "请工作日送货")
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val p = store.lastParams("order/create")
        assertEquals(listOf("1", "PO-7781", "请工作日送货"), listOf(p["is_behalf"], p["customer_po_no"], p["remark"]))
        val o = lastOrder()
        assertEquals(listOf("1", "PO-7781", "请工作日送货"), listOf(o["is_behalf"].asString, o["customer_po_no"].asString, o["remark"].asString))
    }


    @Test
    fun o7_submitChecksPayWayThenOnlineAlipayAnswersUnpaid() {
        val po = fromCart()
        click(po, R.id.tvSubmit)
        assertEquals("请选择支付方式", toast())
        assertEquals(0, store.requestCount("order/create"))

        payWay(po, R.id.rbPayOnLine)
        assertEquals("线上支付", text(po, R.id.tvPayMethod))
        submit(po)
        val order = lastOrder()
        assertEquals(1, order["status"].asInt)
        assertEquals(118.5, order["total_amount"].asDouble, 0.001)
        assertTrue(store.cart(Steps.COMPANY).isEmpty())

        // O8 unpaid: the absent Alipay app's stand-in answers unpaid; the order waits for payment
        val online = Steps.dialogWith(R.id.llAlipay)
        assertEquals("支付宝|微信支付|信用支付|确定", shown(online))
        click(online, R.id.llAlipay)
        click(online, R.id.tvOk)
        AppHarness.waitForCall("order/payment")
        assertEquals("100", store.lastParams("order/payment/preview")["payment_type"])
        AppHarness.waitUntil { toast() == "支付失败" }
        assertTrue(AlipayHost.requests.single().contains("out_trade_no="))
        assertEquals(1, store.order(order["order_no"].asString)!!["status"].asInt)
        assertTrue(!po.isFinishing)
    }

    @Test
    fun o8_payOnlineWithAlipayPaidByTheTest() {
        val po = fromCart()
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val no = lastOrder()["order_no"].asString
        AlipayHost.payer = { store.markPaid(no) }
        click(Steps.dialogWith(R.id.llAlipay), R.id.llAlipay)
        click(dialog(), R.id.tvOk)
        AppHarness.waitUntil { po.isFinishing }
        val result = AppHarness.next()
        assertTrue(result is PlaceOrderResultActivity)
        assertTrue(shown(result).contains("支付成功"))
        assertEquals(4, store.order(no)!!["status"].asInt)
    }
}
