package com.cybemex.wei.order

import android.app.Activity
import android.widget.RadioButton
import com.cybemex.wei.AppHarness
import com.cybemex.wei.MainActivity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 8: paying offline (vouchers, paying later, the bank slip) and the result page. */
@RunWith(RobolectricTestRunner::class)
class PayOfflineTest {
    private lateinit var no: String

    /** Cart, 去结算, 线下支付, 提交订单, 银行汇款: the offline payment screen of the new order. */
    private fun offlinePayment(): Activity {
        val main = Steps.openTab(Steps.COMPANY, R.id.llShopCar)
        Steps.waitShown(main, "白色")
        val m = (com.blankj.utilcode.util.DebouncingUtils::class.java.getDeclaredField("KEY_MILLIS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>)
        val cb = main.findViewById<android.view.View>(R.id.llCheckBox)
        println("DBG0 key=" + cb.hashCode() + " map=" + m + " clock=" + android.os.SystemClock.elapsedRealtime() + " listeners=" + cb.hasOnClickListeners())
        click(main, R.id.llCheckBox)
        println("DBG1 map=" + m + " sel=" + main.findViewById<android.view.View>(R.id.ivCheckBox).isSelected)
        click(main, R.id.tvGoNext)
        println("DBG toast=" + toast() + " shown=" + shown(main) + " clock=" + android.os.SystemClock.elapsedRealtime())
        val po = AppHarness.next()
        AppHarness.waitUntil { text(po, R.id.tvTotalNumber).startsWith("共") }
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
    fun o12_bankTransferSlipAndSavingIt() {
        val pay = offlinePayment()
        click(pay, R.id.tvBankSwitchInfo)
        val slip = AppHarness.next()
        assertTrue(slip is PayBillDetailActivity)
        Steps.waitShown(slip, no)
        assertTrue(shown(slip).contains("示例供应链管理有限公司"))
        assertEquals("118.50", text(slip, R.id.tvFinalMoney))
        Steps.grantStorage()
        click(slip, R.id.ivSavePic)
        AppHarness.waitUntil { toast() == "保存成功" }
    }

    @Test
    fun o13_resultPageRecommendationsOrdersAndHome() {
        val pay = offlinePayment()
        click(pay, R.id.tvPayLater)
        AppHarness.waitUntil { pay.isFinishing }
        val result = AppHarness.next()
        AppHarness.waitForCall("goods/recommendList")
        Steps.waitShown(result, "猜你喜欢")
        assertTrue(AppHarness.texts(result.findViewById<android.view.View>(R.id.recyclerViewRecommend)).size > 4)
        click(result, R.id.tvGoOrder)
        val orders = AppHarness.next()
        assertTrue(orders is OrdersActivity)
        Steps.waitShown(orders, no)
        click(result, R.id.tvGoHome)
        assertTrue(AppHarness.next() is MainActivity)
        assertTrue(result.isFinishing)
    }
}
