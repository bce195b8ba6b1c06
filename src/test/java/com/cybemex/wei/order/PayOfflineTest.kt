package com.cybemex.wei.order

import android.app.Activity
import android.widget.RadioButton
import com.cybemex.wei.AppHarness
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.OrdersActivity
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.activities.pays.PayBillDetailActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import com.cybemex.wei.order.Steps.click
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

/** Issue 8: paying offline (vouchers, paying later, the bank slip) and the result page. */
@RunWith(RobolectricTestRunner::class)
class PayOfflineTest {
    @After
    fun settle() = Steps.quiesce()

    private lateinit var no: String

    /** Cart, 去结算, 线下支付, 提交订单, 银行汇款: the offline payment screen of the new order. */
    private fun offlinePayment(): Activity {
        val po = Steps.checkoutCart().second
        click(po, R.id.rlPayMethodChoice)
        click(Steps.dialog().findViewById<RadioButton>(R.id.rbPayOffLine))
        click(Steps.dialog(), R.id.tvOk)
        click(po, R.id.tvSubmit)
        val d = Steps.dialogWith(R.id.llMoneyOrderPay)
        no = store.orders(Steps.COMPANY).maxByOrNull { it["order_id"].asInt }!!["order_no"].asString
        click(d, R.id.tvOk)
        val pay = AppHarness.next()
        assertTrue(pay is PayOffLineActivity)
        Steps.waitShown(pay, "中国工商银行")
        return pay
    }

    @Test
    fun o9_o11_payOfflineWithVoucherAndSerialNumber() {
        val pay = offlinePayment()
        assertEquals("118.50", text(pay, R.id.tvRealMoney))
        assertEquals("", text(pay, R.id.etBankOrder))
        assertEquals(listOf("2", "200"), store.lastParams("order/payment/preview").let { listOf(it["payment_way"], it["payment_type"]) })
        click(pay, R.id.tvSubmit)
        assertEquals("请上传支付凭证", toast())
        Steps.addImage(pay)
        Steps.addImage(pay)
        Steps.type(pay, R.id.etBankOrder, "  ")
        click(pay, R.id.tvSubmit)
        assertEquals("请输入单号", toast())
        assertEquals(0, store.requestCount("basic/upImages"))

        Steps.type(pay, R.id.etBankOrder, "HK20240601")
        click(pay, R.id.tvSubmit)
        AppHarness.waitUntil { pay.isFinishing }
        assertTrue(AppHarness.next() is PlaceOrderResultActivity)
        val sent = store.lastParams("order/payment")
        assertEquals(listOf("2", "200", "HK20240601"), listOf(sent["payment_way"], sent["payment_type"], sent["out_trade_no"]))
        val order = store.order(no)!!
        assertEquals(2, order["status"].asInt)
        val cert = store.table("certificates").single { it["certificate_id"].asInt == order["certificate_id"].asInt }
        assertEquals(2, cert["images"].asJsonArray.size())
        assertTrue(cert["images"].asJsonArray[0].asString.contains("static/up/"))
    }

    @Test
    fun o11_payLaterLeavesTheOrderWaitingForVouchers() {
        val pay = offlinePayment()
        click(pay, R.id.tvPayLater)
        AppHarness.waitUntil { pay.isFinishing }
        val result = AppHarness.next()
        Steps.waitShown(result, "订单提交成功，请尽快支付！")
        assertEquals("1", store.lastParams("order/payment")["is_later_payment"])
        val order = store.order(no)!!
        assertEquals(listOf(1, 2), listOf(order["status"].asInt, order["payment_way"].asInt))
    }

    @Test
    fun o12_bankTransferSlipAndSavingItWithoutStoragePermission() {
        val pay = offlinePayment()
        click(pay, R.id.tvBankSwitchInfo)
        val slip = AppHarness.next()
        assertTrue(slip is PayBillDetailActivity)
        Steps.waitShown(slip, no)
        assertTrue(shown(slip).contains("示例供应链管理有限公司"))
        assertEquals("118.50", text(slip, R.id.tvFinalMoney))
        // saving with storage granted reaches the library's save2Album, which the SDK 35 media store
        // refuses (MIME image/*): left, see the report; the check on the permission:
        click(slip, R.id.ivSavePic)
        Steps.denyPermissionPrompt()
        assertEquals("请开启存储权限", toast())
    }

    @Test
    fun o13_resultPageRecommendationsAndTheOrderList() {
        val pay = offlinePayment()
        click(pay, R.id.tvPayLater)
        AppHarness.waitUntil { pay.isFinishing }
        val result = AppHarness.next()
        Steps.waitShown(result, "防刺穿安全鞋 轻便款")
        assertTrue(shown(result).startsWith("返回|提交成功|支付成功|订单提交成功，请尽快支付！|返回首页|查看订单|猜你喜欢"))
        assertEquals("20", store.lastParams("goods/recommendList")["limit"])
        click(result, R.id.tvGoOrder)
        val orders = AppHarness.next()
        assertTrue(orders is OrdersActivity)
        Steps.waitShown(orders, no)
        Steps.tapText(result, "防刺穿安全鞋 轻便款")
        assertTrue(AppHarness.next() is ProductDetailActivity)
        assertTrue(result.isFinishing)
    }
}
