package com.cybemex.wei.orders

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.orders.PreSaleOrdersActivity
import com.cybemex.wei.host.AlipayHost
import com.cybemex.wei.orders.Orders.no
import com.cybemex.wei.orders.Orders.page
import com.cybemex.wei.orders.Orders.row
import com.cybemex.wei.orders.Orders.status
import com.cybemex.wei.orders.Orders.waitRows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The order lists and what their rows and the order detail offer. */
@Config(qualifiers = "w400dp-h4000dp")
class OrdersTest : AppCase() {
    private lateinit var main: Activity

    /** Mine tab, then the order entry with this id: the list it opens, loaded. */
    private fun orders(entry: Int, phone: String = COMPANY): Activity {
        main = mine(phone)
        return open(main, entry).also { quiet() }
    }

    /** Taps the goods of a row, which opens the order's detail, loaded. */
    private fun detailOf(row: View): Activity {
        val detail = call("order/detail") { open(row.findViewById<RecyclerView>(R.id.orderInnerRecyclerView).getChildAt(0)) }
        assertTrue(detail is OrderDetailActivity)
        return detail
    }

    /** Taps the pay button, 在线支付, then the way with this id (Alipay, credit). */
    private fun pay(button: View, way: Int) {
        tap(button)
        tap(dialog(), R.id.rbPayOnLine)
        tap(dialog(), R.id.tvOk)
        tap(dialog(), way)
        tap(dialog(), R.id.tvOk)
    }

    /** Orders the company user places from another device (an unpaid online order each). */
    private fun place(n: Int, vararg p: Pair<String, String>) = repeat(n) {
        post("order/create", store.login(COMPANY), "address_id" to "1", "payment_way" to "1", *p)
    }

    /** Mine's entry once more: the screens opened before are gone, and their pay listeners with them (onDestroy). */
    private fun reopen(entry: Int): Activity {
        com.cybemex.wei.wxapi.PayManager.removeAllListener()
        return open(main, entry)
    }

    /** Waits until the row of this order offers no 去支付 (the list was loaded again). */
    private fun paid(root: View, orderId: Int) = waitUntil { !row(root, no(orderId)).findViewById<View>(R.id.tvGoPay).isShown }

    /** Pays the placed orders 12 by Alipay (paid, test only) and 13 by credit from the list under root: each row loses 去支付. */
    private fun payBothWays(root: View) {
        AlipayHost.payer = { store.markPaid(no(12)) }
        pay(row(root, no(12)).findViewById(R.id.tvGoPay), R.id.llAlipay)
        paid(root, 12)
        pay(row(root, no(13)).findViewById(R.id.tvGoPay), R.id.llCreditPay)
        paid(root, 13)
        assertEquals(listOf(4, 4), listOf(status(12), status(13)))
    }

    /** The normal orders of the company user that match, by their numbers. */
    private fun normal(p: (com.google.gson.JsonObject) -> Boolean) =
        store.orders(COMPANY).filter { it["order_type"].asInt == 1 && p(it) }.map { it["order_no"].asString }

    @Test
    fun tabsAndTheFilter() {
        val a = orders(R.id.llWaitePay)
        waitRows(page(a, 1), listOf(no(3)))

        val all = Orders.tab(a, "全部", 0)
        waitRows(all, normal { true })
        assertEquals(6, normal { true }.size)

        type(all, R.id.etOrderSn, no(2).takeLast(6))
        tap(all, R.id.tvSearch)
        waitRows(all, listOf(no(2)))
        tap(all, R.id.tvClear)
        waitRows(all, normal { true })

        tap(all, R.id.tvFilterMoney)
        type(all, R.id.etMinAmount, "100")
        type(all, R.id.etMaxAmount, "300")
        tap(all, R.id.tvOkPrice)
        val inRange = normal { it["total_amount"].asDouble in 100.0..300.0 }
        waitRows(all, inRange)
        assertEquals(4, inRange.size)

        tap(all, R.id.tvFilterTime)
        val today = LocalDate.now()
        val cal = dialog()
        tap(cal, today.dayOfMonth.toString())
        call("order/list") { tap(cal, R.id.tvOk) }
        val p = store.lastParams("order/list")
        assertEquals(listOf(today.toString(), today.toString(), "100", "300"), listOf(p["start_time"], p["end_time"], p["min_amount"], p["max_amount"]))
        waitRows(all, normal { it["total_amount"].asDouble in 100.0..300.0 && it["created_at"].asString.startsWith(today.toString()) })
    }

    @Test
    fun cancelFromTheListAndFromTheDetail() {
        val a = orders(R.id.llWaitePay)
        tap(row(page(a, 1), no(3)), R.id.tvCancel)
        assertEquals("您确认要取消订单吗？", text(dialog(), R.id.tvContent))
        tap(dialog(), R.id.tvOk)
        waitRows(page(a, 1), emptyList())
        assertEquals(0, status(3))

        val detail = detailOf(row(Orders.tab(a, "待确认", 2), no(7)))
        tap(detail, R.id.tvCancelOrder)
        call("order/cancel") { tap(dialog(), R.id.tvOk) }
        assertTrue(detail.isFinishing)
        assertEquals("订单取消成功", toast())
        assertEquals(0, status(7))
        waitRows(page(a, 2), emptyList())
    }

    @Test
    fun orderAgainFillsTheCartTab() {
        val a = orders(R.id.llCompleted)
        call("cart/create") { tap(row(page(a, 6), no(1)), R.id.tvComeNewOrder) }
        assertEquals("操作成功", toast())
        assertEquals("[{\"item_id\":101,\"num\":2},{\"item_id\":601,\"num\":5}]", store.lastParams("cart/create")["items"])
        val nums = store.cart(COMPANY).associate { it["item_id"].asInt to it["num"].asInt }
        assertEquals(mapOf(101 to 4, 602 to 1, 601 to 5), nums)
        // MainActivity is singleTask: the running one gets the intent
        val intent = started()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        deliver(main, intent)
        waitShown(main, "5级防割手套 耐磨")
        assertTrue(main.findViewById<View>(R.id.ivShopCar).isSelected)
    }

    @Test
    fun payAnUnpaidOrderFromTheList() {
        val a = orders(R.id.llWaitePay, PERSONAL)
        val eight = no(8)
        tap(row(page(a, 1), eight), R.id.tvGoPay)
        assertEquals(listOf("支付方式", "在线支付", "线下支付", "确定"), texts(dialog()))
        tap(dialog(), R.id.rbPayOnLine)
        tap(dialog(), R.id.tvOk)
        assertEquals(listOf("支付宝", "微信支付", "确定"), texts(dialog()))
        tap(dialog(), R.id.llWechatPay)
        call("order/payment") { tap(dialog(), R.id.tvOk) }
        assertEquals("您还未安装微信客户端", toast())
        assertEquals(listOf("101", eight), store.lastParams("order/payment").let { listOf(it["payment_type"], it["order_no"]) })
        assertEquals(1, status(8))

        AlipayHost.payer = { store.markPaid(eight) }
        tap(row(page(a, 1), eight), R.id.tvGoPay)
        tap(dialog(), R.id.tvOk)
        tap(dialog(), R.id.llAlipay)
        tap(dialog(), R.id.tvOk)
        waitRows(page(a, 1), emptyList())
        assertEquals(4, status(8))
        assertEquals(1, AlipayHost.requests.size)

        // by credit (a company user): from an order's detail, then from the list
        val c = orders(R.id.llWaitePay)
        place(1, "goods_id" to "1")
        val detail = detailOf(row(page(c, 1), no(3)))
        pay(detail.findViewById(R.id.tvPayNow), R.id.llCreditPay)
        waitUntil { !detail.findViewById<View>(R.id.tvPayNow).isShown }
        assertEquals(4, status(3))
        detail.finish()
        waitRows(page(c, 1), listOf(no(12)))
        pay(row(page(c, 1), no(12)).findViewById(R.id.tvGoPay), R.id.llCreditPay)
        waitRows(page(c, 1), emptyList())
        assertEquals(4, status(12))
    }

    @Test
    fun confirmReceiptInTheListAndInTheDetail() {
        val a = orders(R.id.llWaiteReceive)
        tap(row(page(a, 4), no(2)), R.id.tvReceivedGoods)
        assertEquals(listOf("再想想", "确认收货"), listOf(text(dialog(), R.id.tvCancel), text(dialog(), R.id.tvOk)))
        call("order/receipt") { tap(dialog(), R.id.tvOk) }
        assertEquals("收货成功", toast())
        assertEquals(7, status(2))
        waitRows(page(a, 4), listOf(no(4), no(9)))

        // a group-buy order, shipped by the test, from its list
        assertTrue(store.ship(no(10)))
        a.finish()
        val group = open(main, R.id.llp1)
        val detail = detailOf(row(group.window.decorView, no(10)))
        tap(detail, R.id.tvConfirmGetGoods)
        assertEquals(listOf("再想想", "确认收货"), listOf(text(dialog(), R.id.tvCancel), text(dialog(), R.id.tvOk)))
        call("order/receipt") { tap(dialog(), R.id.tvOk) }
        assertTrue(!detail.findViewById<View>(R.id.tvConfirmGetGoods).isShown)
        assertEquals("收货成功", toast())
        assertEquals(7, status(10))
    }

    @Test
    fun detailByStatusAndChangingTheAddress() {
        val a = orders(R.id.llWaitePay)
        val detail = detailOf(row(page(a, 1), no(3)))
        assertEquals("待付款(全款支付)", text(detail, R.id.tvPageTitleOrderDetail))
        assertTrue(text(detail, R.id.tvReminder).startsWith("温馨提示：请在"))
        assertEquals("王建 13800138000", text(detail, R.id.tvReceiverName))
        for (id in listOf(R.id.tvCancelOrder, R.id.tvAgainOrder, R.id.tvPayNow, R.id.tvModifyAddress)) assertTrue(detail.findViewById<View>(id).isShown)
        for (id in listOf(R.id.tvConfirmGetGoods, R.id.tvApplyBill)) assertTrue(!detail.findViewById<View>(id).isShown)

        tap(detail, R.id.tvModifyAddress)
        val book = call("address/list") { forResult(detail) }
        tap(book, "科技城竹园路209号")
        call("order/updateToAddress") { handBack(detail, book) }
        assertEquals("修改地址成功", toast())
        assertEquals(listOf("3", "1"), store.lastParams("order/updateToAddress").let { listOf(it["order_id"], it["address_id"]) })
        assertEquals("科技城竹园路209号", store.order(no(3))!!["to_address_info"].asJsonObject["address"].asString)

        // a self pick-up order waiting for pick-up: the warehouse instead of an address
        detail.finish()
        val pick = detailOf(row(Orders.tab(a, "待收货", 4), no(4)))
        assertEquals("待提货(全款支付)", text(pick, R.id.tvPageTitleOrderDetail))
        assertEquals("苏州中心仓", text(pick, R.id.tvReceiverName))
        assertTrue(pick.findViewById<View>(R.id.tvApplySelf).isShown)
        assertTrue(!pick.findViewById<View>(R.id.tvModifyAddress).isShown)
    }

    @Test
    fun promotionOrdersByType() {
        val kill = orders(R.id.llp2)
        val killRow = row(kill.window.decorView, no(5))
        assertEquals(listOf("返回", "秒杀订单"), texts(kill).take(2))
        assertEquals("2", store.lastParams("order/list")["order_type"])
        val detail = detailOf(killRow)
        assertEquals("秒杀订单", text(detail, R.id.tvPageTitleOrderDetail))
        assertEquals("已完成", text(detail, R.id.tvPayState))
        detail.finish()
        kill.finish()
        val pre = call("order/list") { open(main, R.id.llp5) }
        assertEquals("4", store.lastParams("order/list")["order_type"])
        waitShown(pre, "暂无订单")
        assertEquals(listOf("返回", "预售订单"), texts(pre).take(2))

        // PreSaleOrdersActivity: nothing launches it; it opens from its intent
        val other = start(PreSaleOrdersActivity::class.java, Intent(main, PreSaleOrdersActivity::class.java))
        assertEquals(listOf("返回", "预售订单"), texts(other).take(2))

        // paying second-kill orders from their list: by Alipay, by credit
        place(2, "type" to "2", "activity_id" to "1")
        val kills = reopen(R.id.llp2).window.decorView
        payBothWays(kills)
    }

    @Test
    fun groupBuyOrdersByTab() {
        var group = orders(R.id.llp1)
        val r = row(page(group, 0), no(10))
        assertTrue("待成团" in texts(r))
        assertEquals("0", store.lastParams("order/team/list")["list_type"])
        val detail = detailOf(r)
        assertEquals("拼团订单", text(detail, R.id.tvPageTitleOrderDetail))
        assertEquals("(还差2人成团)", text(detail, R.id.tvPayStateDesc))
        assertTrue(detail.findViewById<View>(R.id.clGroup).isShown)
        detail.finish()
        row(Orders.tab(group, "待成团", 1), no(10))
        val formed = Orders.tab(group, "已成团", 2)
        assertTrue("暂无订单" in texts(formed))
        waitRows(formed, emptyList())
        // built again from its saved state, the screen still lists each tab's own orders
        group = recreate(group)
        row(Orders.tab(group, "待成团", 1), no(10))

        // paying group-buy orders (as leader) from their list: by Alipay, by credit
        place(2, "type" to "2", "activity_id" to "5", "team_type" to "1")
        group.finish()
        val all = page(reopen(R.id.llp1), 0)
        payBothWays(all)

        // the leader of that team cancels the unpaid order: it leaves 待成团 for 未成团
        val leader = orders(R.id.llp1, PERSONAL)
        val waiting = Orders.tab(leader, "待成团", 1)
        tap(row(waiting, no(11)), R.id.tvCancel)
        tap(dialog(), R.id.tvOk)
        waitRows(waiting, emptyList())
        // its detail offers no actions
        val failed = detailOf(row(Orders.tab(leader, "未成团", 3), no(11)))
        assertTrue(!failed.findViewById<View>(R.id.llBottomBtn).isShown)
    }

}
