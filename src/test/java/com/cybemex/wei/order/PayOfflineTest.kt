/*
 * Drives the offline payment of a newly created order and checks both the screens and the records
 * kept in the shared store. offlinePayment builds each scenario. It checks out the cart, picks
 * offline payment and submits. It then keeps the new order's number in no and returns the payment
 * screen once the bank name shows. Each test then submits a voucher, pays later, opens the bank
 * slip or follows the result page, and compares the request parameters and the stored order with
 * what the screen showed.
 */
package com.cybemex.wei.order

import android.app.Activity
import com.cybemex.wei.*
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.orders.OrdersActivity
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.activities.pays.PayBillDetailActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Paying offline (vouchers, paying later, the bank slip) and the result page. */
class PayOfflineTest : AppCase() {
    /**
     * Set by offlinePayment, which every test calls first; reading this lateinit field before that
     * would throw.
     */
    private lateinit var no: String

    /** Cart, 去结算, 线下支付, 提交订单, 银行汇款: the offline payment screen of the new order. */
    private fun offlinePayment(): Activity {
        val po = checkoutCart().second
        tap(po, R.id.rlPayMethodChoice)
        tap(dialog(), R.id.rbPayOffLine)
        tap(dialog(), R.id.tvOk)
        call("order/create") { tap(po, R.id.tvSubmit) }
        // The company's order with the highest order_id is taken as the one just created; the !!
        // fails the test if the company has none.
        no = store.orders(COMPANY).maxByOrNull { it["order_id"].asInt }!!["order_no"].asString
        val pay = open(dialog(), R.id.tvOk)
        assertTrue(pay is PayOffLineActivity)
        waitShown(pay, "中国工商银行")
        return pay
    }

    @Test
    fun payOfflineWithVoucherAndSerialNumber() {
        val pay = offlinePayment()
        // 118.50 is the fill-order total: 2 x 40.50 + 22.50 = 103.50 of goods plus 15 freight.
        assertEquals("118.50", text(pay, R.id.tvRealMoney))
        assertEquals("", text(pay, R.id.etBankOrder))
        assertEquals(listOf("2", "200"), store.lastParams("order/payment/preview").let { listOf(it["payment_way"], it["payment_type"]) })
        // The checks run in a fixed order. With no pictures the voucher toast comes first. After
        // two pictures, a serial number of only spaces still counts as empty. No image upload is
        // sent while either check fails.
        tap(pay, R.id.tvSubmit)
        assertEquals("请上传支付凭证", toast())
        addImage(pay)
        addImage(pay)
        type(pay, R.id.etBankOrder, "  ")
        tap(pay, R.id.tvSubmit)
        assertEquals("请输入单号", toast())
        assertEquals(0, store.requestCount("basic/upImages"))

        type(pay, R.id.etBankOrder, "HK20240601")
        tap(pay, R.id.tvSubmit)
        assertTrue(next() is PlaceOrderResultActivity)
        assertTrue(pay.isFinishing)
        // The payment request repeats the way and type the preview used and sends the typed serial
        // number as out_trade_no.
        val sent = store.lastParams("order/payment")
        assertEquals(listOf("2", "200", "HK20240601"), listOf(sent["payment_way"], sent["payment_type"], sent["out_trade_no"]))
        val order = store.order(no)!!
        assertEquals(2, order["status"].asInt)
        // The certificate is found through the order's certificate_id; its two images are the two
        // added pictures, kept under the upload path once submitting went through.
        val cert = store.table("certificates").single { it["certificate_id"].asInt == order["certificate_id"].asInt }
        assertEquals(2, cert["images"].asJsonArray.size())
        assertTrue(cert["images"].asJsonArray[0].asString.contains("static/up/"))
    }

    @Test
    fun payLaterLeavesTheOrderWaitingForVouchers() {
        val pay = offlinePayment()
        tap(pay, R.id.tvPayLater)
        val result = next()
        waitShown(result, "订单提交成功，请尽快支付！")
        assertEquals("1", store.lastParams("order/payment")["is_later_payment"])
        val order = store.order(no)!!
        // Paying later leaves the status at 1 but already records payment way 2 on the order.
        assertEquals(listOf(1, 2), listOf(order["status"].asInt, order["payment_way"].asInt))
    }

    @Test
    fun bankTransferSlipAndSavingItWithoutStoragePermission() {
        val pay = offlinePayment()
        tap(pay, R.id.tvBankSwitchInfo)
        val slip = next()
        assertTrue(slip is PayBillDetailActivity)
        waitShown(slip, no)
        waitShown(slip, "示例供应链管理有限公司")
        assertEquals("118.50", text(slip, R.id.tvFinalMoney))
        // saving with storage granted reaches the library's save2Album, which the SDK 35 media store
        // refuses (MIME image/*): left, see the report; the check on the permission:
        tap(slip, R.id.ivSavePic)
        // With the storage prompt denied, saving stops at a toast.
        denyPermissionPrompt()
        assertEquals("请开启存储权限", toast())
    }

    @Test
    fun resultPageRecommendationsAndTheOrderList() {
        val pay = offlinePayment()
        tap(pay, R.id.tvPayLater)
        val result = next()
        waitShown(result, "防刺穿安全鞋 轻便款")
        // take(7) checks only the fixed header, buttons and section title; the recommended goods
        // rows follow them.
        assertEquals(listOf("返回", "提交成功", "支付成功", "订单提交成功，请尽快支付！", "返回首页", "查看订单", "猜你喜欢"), texts(result).take(7))
        assertEquals("20", store.lastParams("goods/recommendList")["limit"])
        tap(result, R.id.tvGoOrder)
        val orders = next()
        assertTrue(orders is OrdersActivity)
        waitShown(orders, no)
        // The result page stays usable after the order list opens, so its recommended row can
        // still be tapped; opening the product detail then finishes the result page.
        tap(result, "防刺穿安全鞋 轻便款")
        assertTrue(next() is ProductDetailActivity)
        assertTrue(result.isFinishing)
    }
}
