/*
 * Covers the fill-order screen reached from the cart, the purchase list, Home goods rows and Home
 * activity cards, and submits it with each delivery and payment choice. fromCart, buyNowFromHome,
 * payWay, submit and lastOrder are the shared steps. A test reaches the screen, picks options and
 * submits, then reads the last recorded request parameters and the newest stored order. The totals
 * follow from the seeded company prices: 2 x 40.50 + 22.50 = 103.50 of goods, plus 15 freight =
 * 118.50, which a coupon, the balance or pick-up then lowers. For online payment, the test sets
 * AlipayHost.payer to mark the order paid; without it the order stays at status 1.
 */
package com.cybemex.wei.order

import android.app.Activity
import android.widget.RadioButton
import com.cybemex.wei.*
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.host.AlipayHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The fill-order screen from the cart tab and the purchase list, and submitting it. */
class PlaceOrderTest : AppCase() {
    /**
     * Set by fromCart and buyNowFromHome so that later steps can go back to the main screen's tabs
     * and Home cards.
     */
    private lateinit var main: Activity

    /** Cart tab, select all, 去结算: the fill-order screen as the stand-in settled it. */
    private fun fromCart(): Activity = checkoutCart().let { main = it.first; it.second }

    /**
     * Opens the pay-way dialog, checks the radio button with this id and confirms; nothing is
     * submitted here.
     */
    private fun payWay(po: Activity, id: Int) {
        tap(po, R.id.rlPayMethodChoice)
        val d = dialog()
        tap(d, id)
        tap(d, R.id.tvOk)
    }

    private fun submit(po: Activity) = call("order/create") { tap(po, R.id.tvSubmit) }

    /**
     * The company's newest order by order_id; the !! fails the test if there are no orders.
     */
    private fun lastOrder() = store.orders(COMPANY).maxByOrNull { it["order_id"].asInt }!!

    @Test
    fun previewFromCartAndPurchaseList() {
        val po = fromCart()
        assertTrue(po is PlaceOrderActivity)
        val settle = store.lastParams("order/settle/detail")
        // The cart sends settle_type 1; the purchase list below sends 3 and buy-now sends 2.
        assertEquals("1", settle["settle_type"])
        // The ids are pulled out with a digit regex, so the check holds whatever brackets or
        // separators surround them.
        assertEquals(setOf(1, 2), Regex("\\d+").findAll(settle["cart_ids"]!!).map { it.value.toInt() }.toSet())
        // company prices: 2 x 40.50 + 1 x 22.50, freight 15 under 200
        assertEquals("共2件商品", text(po, R.id.tvTotalNumber))
        assertEquals("¥103.50", text(po, R.id.tvBottomGoodsMoney))
        assertEquals("¥118.50", text(po, R.id.tvNeedPay))
        waitShown(po, "王建 13800138000")

        // Finishing the fill-order screen returns to main, whose Mine tab leads to the purchase
        // list.
        po.finish()
        call("center/detail") { tap(main, R.id.llMine) }
        val list = call("purchase/list") { open(main, R.id.llMinePickBill) }
        // A row is ticked before placing the order; that settlement is then sent with settle_type
        // 3.
        tap(list, R.id.llCb)
        val po2 = call("order/settle/detail") { open(list, R.id.tvPlaceOrder) }
        assertEquals("3", store.lastParams("order/settle/detail")["settle_type"])
        assertEquals("共2件商品", text(po2, R.id.tvTotalNumber))
        waitShown(po2, "KN95 防尘口罩 头戴式")
    }

    /** Home, a goods row or an activity card's goods, 立即购买, the spec sheet's 立即购买. */
    private fun buyNowFromHome(phone: String, goods: String): Activity {
        main = start(phone)
        tap(main, goods)
        val detail = call("goods/detail") { next() }
        call("goods/goodsSpecs") { tap(detail, R.id.tvBuy) }
        // The spec sheet's buy-now button opens the fill-order screen, wrapped in call for the
        // settle detail.
        return call("order/settle/detail") { open(dialog(), R.id.tvBuyNow) }
    }

    @Test
    fun previewSingleAndPromotionFromHomeAndNoAddressCheck() {
        // a company member without addresses
        val po = buyNowFromHome("13700137000", "电绝缘安全帽")
        val p = store.lastParams("order/settle/detail")
        // A plain buy-now sends settle_type 2 with goods 11, item 1101 and type 1.
        assertEquals(listOf("2", "11", "1101", "1"), listOf(p["settle_type"], p["goods_id"], p["item_id"], p["type"]))
        waitShown(po, "电绝缘安全帽")
        payWay(po, R.id.rbPayOnLine)
        // With logistics delivery and no address, submitting only shows a toast; no order/create
        // request is made.
        tap(po, R.id.tvSubmit)
        assertEquals("请选择物流配送地址", toast())
        assertEquals(0, store.requestCount("order/create"))

        // a second-kill card on Home: the activity's price
        po.finish()
        // The text search is limited to the activity card list, so "KN95" matches a card there.
        tap(main.findViewById<android.view.View>(R.id.activityRecyclerView), "KN95")
        val detail = call("activity/detail") { next() }
        waitShown(detail, "剩余时间")
        tap(detail, R.id.tvBuy)
        val po2 = call("order/settle/detail") { open(dialog(), R.id.tvBuyNow) }
        val p2 = store.lastParams("order/settle/detail")
        // Buying from the activity sends type 2 and activity_id 1 instead of the plain goods
        // fields.
        assertEquals(listOf("2", "1"), listOf(p2["type"], p2["activity_id"]))
        waitShown(po2, "KN95")
        // 自提 needs a warehouse, not an address
        call("order/settle/detail") { tap(po2, R.id.rbSelfGet) }
        payWay(po2, R.id.rbPayOnLine)
        tap(po2, R.id.tvSubmit)
        assertEquals("请选择自提地址", toast())
        tap(po2, R.id.tvChoiceAddress)
        // forResult opens the warehouse list; handBack returns the picked row to po2, which
        // settles again.
        val list = forResult(po2)
        tap(list, "深圳前置仓")
        call("order/settle/detail") { handBack(po2, list) }
        submit(po2)
        // The created order carries delivery_way 2 and warehouse 2, the warehouse picked in the
        // list.
        assertEquals(listOf("2", "2"), store.lastParams("order/create").let { listOf(it["delivery_way"], it["warehouse_id"]) })
    }

    @Test
    fun combinationPurchaseFromHomeCard() {
        main = start(COMPANY)
        waitShown(main, "组合套餐")
        tap(main.findViewById<android.view.View>(R.id.activityRecyclerView), "ABS 安全帽")
        val detail = call("activity/detail") { next() }
        waitShown(detail, "协议价")
        val combo = open(detail, R.id.tvBuy)
        // Select-all raises the package's selected count from 0 to 2.
        assertEquals("0 件", text(combo, R.id.tvSelectCount))
        tap(combo, R.id.llSelectAll)
        assertEquals("2 件", text(combo, R.id.tvSelectCount))
        val po = call("order/settle/detail") { open(combo, R.id.tvBuyNow) }
        val p = store.lastParams("order/settle/detail")
        assertEquals(listOf("2", "4", "1"), listOf(p["type"], p["activity_id"], p["goods_id"]))
        // Two sub items are sent; together with the main goods they make the 3 items shown on the
        // fill-order screen.
        assertEquals(2, Regex("\\d+").findAll(p["sub_item_ids"]!!).count())
        assertEquals("共3件商品", text(po, R.id.tvTotalNumber))
    }

    @Test
    fun deliveryAddressFromAddressBookThenWarehousePickUp() {
        val po = fromCart()
        // Logistics is the delivery checked when the screen opens.
        assertTrue(po.findViewById<RadioButton>(R.id.rbLogistics).isChecked)
        assertEquals("配送地址", text(po, R.id.tvAddressTip))
        tap(po, R.id.tvChoiceAddress)
        val book = call("address/list") { forResult(po) }
        tap(book, "科技园南区8栋")
        handBack(po, book)
        // Only the end of the row is compared, so any text before the address does not matter.
        assertTrue(text(po, R.id.tvChoiceAddress).endsWith("深圳市南山区科技园南区8栋"))
        // settled again on 自提 and back on 物流: the address picked by hand stays
        call("order/settle/detail") { tap(po, R.id.rbSelfGet) }
        call("order/settle/detail") { tap(po, R.id.rbLogistics) }
        assertTrue(text(po, R.id.tvChoiceAddress).endsWith("深圳市南山区科技园南区8栋"))

        // This tap is not wrapped in call, so waitUntil polls until the new settlement drops the
        // total from 118.50 to 103.50 as the 15 freight goes.
        tap(po, R.id.rbSelfGet)
        assertEquals("自提地址", text(po, R.id.tvAddressTip))
        // settled again: no freight to pick up
        waitUntil { text(po, R.id.tvNeedPay) == "¥103.50" }
        tap(po, R.id.tvChoiceAddress)
        val list = forResult(po)
        tap(list, "深圳前置仓")
        call("order/settle/detail") { handBack(po, list) }
        // a later settlement (the balance) keeps the warehouse in the row
        tap(po, R.id.rlBalance)
        waitUntil { text(po, R.id.tvNeedPay) == "¥0.00" }
        assertTrue(text(po, R.id.tvChoiceAddress).startsWith("深圳前置仓"))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val create = store.lastParams("order/create")
        assertEquals(listOf("2", "2"), listOf(create["delivery_way"], create["warehouse_id"]))
        // The stored order keeps the picked warehouse as pick_warehouse_id.
        assertEquals(2, lastOrder()["pick_warehouse_id"].asInt)
    }

    @Test
    fun couponResettlesTheTotals() {
        val po = fromCart()
        // One coupon is usable on 103.50 of goods.
        assertEquals("有1张可以使用的优惠券", text(po, R.id.tvCouponMoney))
        tap(po, R.id.rlCoupons)
        val d = dialog()
        tap(d, "满100减10")
        call("order/settle/detail") { tap(d, R.id.tvOk) }
        // The coupon is sent as discount_type 1 with my_coupon_id 1.
        assertEquals(listOf("1", "1"), store.lastParams("order/settle/detail").let { listOf(it["discount_type"], it["my_coupon_id"]) })
        assertEquals("满100减10", text(po, R.id.tvCouponMoney))
        assertEquals("¥10.00", text(po, R.id.tvBottomDiKou))
        // 118.50 - 10.00 = 108.50.
        assertEquals("¥108.50", text(po, R.id.tvNeedPay))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        // After the order is submitted, the used coupon's status becomes 1.
        assertEquals(1, store.table("my_coupons").first { it["my_coupon_id"].asInt == 1 }["status"].asInt)
    }

    @Test
    fun balanceDeductionToZeroGoesToTheResultPage() {
        val po = fromCart()
        // The balance offers to cover the whole 118.50.
        assertEquals("可抵扣¥118.50元", text(po, R.id.tvMyBalance))
        call("order/settle/detail") { tap(po, R.id.rlBalance) }
        assertEquals("1", store.lastParams("order/settle/detail")["is_balance_deduct"])
        assertEquals("¥0.00", text(po, R.id.tvNeedPay))
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val result = next()
        assertTrue(result is PlaceOrderResultActivity && po.isFinishing)
        val order = lastOrder()
        // With nothing left to pay, the order gets status 4 straight from order creation.
        assertEquals(4, order["status"].asInt)
        // The company balance is expected to go from 2000 to 2000 - 118.5 = 1881.5, compared
        // within 0.001.
        assertEquals(2000 - 118.5, store.user(COMPANY)!!["balance"].asDouble, 0.001)
        // 返回首页
        assertTrue(open(result, R.id.tvGoHome) is MainActivity)
    }

    @Test
    fun payWaysAndAgreedPayment() {
        val po = fromCart()
        tap(po, R.id.rlPayMethodChoice)
        // The dialog shows its title, three ways and the confirm button, in that order.
        assertEquals(listOf("支付方式", "在线支付", "线下支付", "约定付款", "确定"), texts(dialog()))
        dialog().dismiss()
        payWay(po, R.id.rbAppointPay)
        // The pay-method row shows "约定支付", while the dialog labels the same choice "约定付款".
        assertEquals("约定支付", text(po, R.id.tvPayMethod))
        submit(po)
        assertTrue(next() is PlaceOrderResultActivity && po.isFinishing)
        val order = lastOrder()
        // Agreed payment stores payment_way 3 and status 4 with no payment step in between.
        assertEquals(listOf(3, 4), listOf(order["payment_way"].asInt, order["status"].asInt))
    }

    @Test
    fun orderForACustomerWithPoNumberAndRemark() {
        val po = fromCart()
        // Ordering for a customer sends is_behalf 1 together with the PO number and the remark.
        tap(po, R.id.llReplaceSend)
        type(po, R.id.etCustomIpoX, "PO-7781")
        type(po, R.id.etRemark, "请工作日送货")
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val p = store.lastParams("order/create")
        assertEquals(listOf("1", "PO-7781", "请工作日送货"), listOf(p["is_behalf"], p["customer_po_no"], p["remark"]))
        val o = lastOrder()
        // The stored order keeps all three values as strings.
        assertEquals(listOf("1", "PO-7781", "请工作日送货"), listOf(o["is_behalf"].asString, o["customer_po_no"].asString, o["remark"].asString))
    }


    @Test
    fun submitChecksPayWayThenOnlineAlipayAnswersUnpaid() {
        val po = fromCart()
        // Without a pay way, submitting only shows a toast and sends no order/create request.
        tap(po, R.id.tvSubmit)
        assertEquals("请选择支付方式", toast())
        assertEquals(0, store.requestCount("order/create"))

        payWay(po, R.id.rbPayOnLine)
        assertEquals("线上支付", text(po, R.id.tvPayMethod))
        submit(po)
        val order = lastOrder()
        assertEquals(1, order["status"].asInt)
        assertEquals(118.5, order["total_amount"].asDouble, 0.001)
        // Creating the order empties the company's cart.
        assertTrue(store.cart(COMPANY).isEmpty())

        // The absent Alipay app's stand-in answers unpaid; the order waits for payment
        val online = dialog()
        // After the order is created, the online-payment dialog opens over the same screen.
        assertEquals(listOf("支付宝", "微信支付", "信用支付", "确定"), texts(online))
        tap(online, R.id.llAlipay)
        call("order/payment") { tap(online, R.id.tvOk) }
        // Alipay previews with payment_type 100, where the offline path used 200.
        assertEquals("100", store.lastParams("order/payment/preview")["payment_type"])
        waitUntil { toast() == "支付失败" }
        // Exactly one request reached AlipayHost, and it carries an out_trade_no.
        assertTrue(AlipayHost.requests.single().contains("out_trade_no="))
        assertEquals(1, store.order(order["order_no"].asString)!!["status"].asInt)
        // When payment fails, the fill-order screen stays open and the order keeps status 1.
        assertTrue(!po.isFinishing)
    }

    @Test
    fun payOnlineWithAlipayPaidByTheTest() {
        val po = fromCart()
        payWay(po, R.id.rbPayOnLine)
        submit(po)
        val no = lastOrder()["order_no"].asString
        // The payer is set before confirming, so the order is marked paid in the store; the result
        // page then shows success and the order has status 4.
        AlipayHost.payer = { store.markPaid(no) }
        tap(dialog(), R.id.llAlipay)
        tap(dialog(), R.id.tvOk)
        val result = next()
        assertTrue(result is PlaceOrderResultActivity && po.isFinishing)
        waitShown(result, "支付成功")
        assertEquals(4, store.order(no)!!["status"].asInt)
    }
}
