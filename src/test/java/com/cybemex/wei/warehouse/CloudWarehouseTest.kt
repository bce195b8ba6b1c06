/*
 * Drives the cloud warehouse screens through the AppCase helpers and checks what they show against
 * `store`: the parameters each endpoint received last, and the rows of the stock and stock_logs
 * tables. All three tests first open the warehouse screen through warehouse(), then read its two
 * list pages through list and count. One test searches stock. One filters orders by tab, opens an
 * order and picks its goods up at a warehouse. One ships goods to an address, from the form's
 * checks through the payment dialogs down to the stock and balance left afterwards.
 */
package com.cybemex.wei.warehouse

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybemex.wei.*
import com.cybemex.wei.activities.yuncang.CloudApplySendActivity
import com.cybemex.wei.activities.yuncang.ColdHouseDetailActivity
import com.cybemex.wei.activities.yuncang.MyCloudWarehouseActivity
import com.cybemex.wei.host.AlipayHost
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Cloud warehouse, from Mine → 我的云仓. */
class CloudWarehouseTest : AppCase() {
    /**
     * The tap that opens the screen runs inside call with warehouse/list, and the result is cast.
     * If another screen opens, the cast throws ClassCastException.
     */
    private fun warehouse(): MyCloudWarehouseActivity {
        val main = mine()
        return call("warehouse/list") { open(main, R.id.llMineCloudRepository) } as MyCloudWarehouseActivity
    }

    /**
     * Finds a list page by its position in fragmentContainer: the tests use 0 for the stock page
     * and 1 for the orders page. If that child is missing, getChildAt gives null and the chained
     * findViewById throws.
     */
    private fun list(a: Activity, index: Int) = a.findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(index).findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Counts the items in the adapter's data, not the views laid out, so rows outside the visible
     * area count too.
     */
    private fun count(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.size

    private fun log(id: Int) = store.table("stock_logs").first { it["log_id"].asInt == id }

    private fun stock(id: Int) = store.table("stock").first { it["user_warehouse_id"].asInt == id }["num"].asInt

    /** Stock with its totals, narrowed by a keyword. */
    @Test
    fun stockWithTotalsAndKeyword() {
        val w = warehouse()
        assertEquals(listOf("库存", "订单"), listOf(R.id.tvLeft, R.id.tvRight).map { w.findViewById<TextView>(it).text.toString() })
        // The totals are compared as text. The third, 140, is the sum of the other two, 130 and
        // 10.
        assertEquals(listOf("130", "10", "140"), listOf(R.id.tvTotalCurrent, R.id.tvTotalOut, R.id.tvTotalStep).map { w.findViewById<TextView>(it).text.toString() })
        val stock = list(w, 0)
        assertEquals(2, count(stock))
        assertTrue(texts(row(stock, 1)).containsAll(listOf("5级防割手套 耐磨", "数量：x100", "所在仓库：苏州中心仓", "区位号：A-02-01")))
        w.findViewById<EditText>(R.id.etSearch).setText("口罩")
        call("warehouse/list") { tap(w.findViewById<View>(R.id.tvSearch)) }
        // filterKeys limits the check to type and keyword, whatever else the request holds. Type 1
        // is what the stock search sends.
        assertEquals(mapOf("type" to "1", "keyword" to "口罩"), store.lastParams("warehouse/list").filterKeys { it == "type" || it == "keyword" })
        assertEquals(1, count(stock))
        assertTrue(texts(row(stock, 0)).contains("KN95 防尘口罩 头戴式"))
    }

    /** Cloud orders by tab, one order's detail, then goods picked up at a chosen warehouse. */
    @Test
    fun ordersByTabDetailAndSelfPickup() {
        val w = warehouse()
        tap(w.findViewById<View>(R.id.tvRight))
        val orders = list(w, 1)
        assertEquals(3, count(orders))
        val tabs = w.findViewById<CommonTabLayout>(R.id.tabLayout)
        // CommonTabLayout keeps its tab views in its first child, so child i of that group is tab
        // i. Each tap is awaited as a warehouse/list request.
        fun tab(i: Int) = call("warehouse/list") { tap((tabs.getChildAt(0) as ViewGroup).getChildAt(i)) }
        tab(2)
        // Tab 2 is sent as list_type 2 and is empty. Tabs 1 and 3 hold 2 and 1 orders, adding up
        // to the 3 listed on opening.
        assertEquals("2", store.lastParams("warehouse/list")["list_type"])
        assertEquals(0, count(orders))
        tab(1)
        assertEquals(2, count(orders))
        tab(3)
        assertEquals(1, count(orders))
        assertTrue(texts(row(orders, 0)).containsAll(listOf("已发货", "KN95 防尘口罩 头戴式", "数量：10")))

        tap(row(orders, 0))
        val detail = call("warehouse/detail") { next() } as ColdHouseDetailActivity
        assertEquals("2", store.lastParams("warehouse/detail")["log_id"])
        assertTrue(texts(detail).containsAll(listOf("已发货", "苏州中心仓", "江苏省/苏州市/吴中区", "江苏省苏州市虎丘区科技城竹园路209号")))

        val send = call("warehouse/settle/detail") { open(detail, R.id.tvApplySend) } as CloudApplySendActivity
        assertEquals("1", store.lastParams("warehouse/settle/detail")["user_warehouse_id"])
        tap(send, R.id.tvLogistics)
        // Option 1 of the logistics picker is pick-up at a warehouse, and choosing it brings a new
        // settle/detail request.
        call("warehouse/settle/detail") { pick(1) }
        assertEquals("仓库自提", send.findViewById<TextView>(R.id.tvLogistics).text.toString())
        tap(send, R.id.tvPay)
        // Paying before a pick-up warehouse is chosen ends in a toast, and no request is awaited
        // for this tap.
        assertEquals("请选择自提仓库", toast())
        tap(send, R.id.tvAddress)
        val choice = forResult(send)
        tap(row(choice.findViewById(R.id.recyclerView), 1))
        call("warehouse/settle/detail") { handBack(send, choice) }
        assertEquals("广东省深圳市宝安区宝安区福永物流中心", send.findViewById<TextView>(R.id.tvAddress).text.toString())
        call("warehouse/settle/detail") { send.findViewById<EditText>(R.id.etSendNumb).setText("3") }
        call("warehouse/create") { tap(send, R.id.tvPay) }
        assertTrue(texts(dialog()).contains("您已支付成功"))
        val created = store.table("stock_logs").last()
        // The newest log holds type 1 for pick-up, num 3 as typed, warehouse 2 from row 1 of the
        // list, and status 1.
        assertEquals(listOf("1", "3", "2", "1"), listOf("type", "num", "pick_warehouse_id", "status").map { created[it].asString })
        // The 3 picked up already came off stock entry 1, leaving 27.
        assertEquals(27, stock(1))
        call("warehouse/list") { tap(dialog(), R.id.tvOk) }
        assertTrue(send.isFinishing)
    }

    /** Ship from stock by courier to an address: checks, an unpaid Alipay answer and retry, then paid from the balance. */
    @Test
    fun shipFromStockToAnAddress() {
        val w = warehouse()
        tap(row(list(w, 0), 0).findViewById<View>(R.id.tvApplySend))
        val send = call("warehouse/settle/detail") { next() } as CloudApplySendActivity
        assertTrue(texts(send).containsAll(listOf("KN95 防尘口罩 头戴式", "50只/盒", "数量：1")))
        tap(send, R.id.tvPay)
        assertEquals("请选择物流方式", toast())
        tap(send, R.id.tvLogistics)
        call("warehouse/settle/detail") { pick(0) }
        tap(send, R.id.tvPay)
        assertEquals("请选择收货地址", toast())
        call("warehouse/settle/detail") { send.findViewById<EditText>(R.id.etSendNumb).setText("5") }
        assertEquals("5", store.lastParams("warehouse/settle/detail")["num"])

        tap(send, R.id.tvAddress)
        val addresses = forResult(send)
        layout(addresses)
        waitFor("address/list")
        val mine = (addresses as FragmentActivity).supportFragmentManager.fragments.first { it.isVisible }.requireView()
        tap(row(mine.findViewById(R.id.recyclerView), 0))
        call("warehouse/settle/detail") { handBack(send, addresses) }
        // Row 0 of the address list is address 1. Five items sent there show a total fee of 28.0.
        assertEquals("1", store.lastParams("warehouse/settle/detail")["address_id"])
        assertEquals("28.0", send.findViewById<TextView>(R.id.tvTotalFee).text.toString())

        // With the quantity cleared, warehouse/create receives num 0 and the screen toasts a
        // request for a quantity.
        send.findViewById<EditText>(R.id.etSendNumb).setText("")
        call("warehouse/create") { tap(send, R.id.tvPay) }
        assertEquals("0" to "请输入发货数量", store.lastParams("warehouse/create")["num"] to toast())
        call("warehouse/settle/detail") { send.findViewById<EditText>(R.id.etSendNumb).setText("5") }
        // Clears the requests AlipayHost has recorded, so the counts below read 1 after the first
        // attempt and 2 after the retry.
        AlipayHost.reset()
        // Paying creates the log first and then requests warehouse/payment for it, hence the
        // nested calls.
        call("warehouse/payment") { call("warehouse/create") { tap(send, R.id.tvPay) } }
        waitUntil { later(50); "您支付失败" in texts(dialog()) }
        assertEquals(1, AlipayHost.requests.size)
        val unpaid = store.table("stock_logs").last()
        // The unpaid courier log is type 3, num 5 and status 0, and it waits on the same 28.0 the
        // screen showed.
        assertEquals(listOf("3", "5", "0", "28.0"), listOf("type", "num", "status", "waiting_paid_amount").map { unpaid[it].asString })
        assertEquals(25, stock(1))
        call("warehouse/payment") { tap(dialog(), R.id.tvOk) }
        // Retrying from the dialog pays the existing log by its log_id rather than creating
        // another.
        assertEquals(unpaid["log_id"].asString, store.lastParams("warehouse/payment")["log_id"])
        waitUntil { later(50); "您支付失败" in texts(dialog()) }
        assertEquals(2, AlipayHost.requests.size)
        dialog().dismiss()

        call("warehouse/settle/detail") { send.findViewById<CheckBox>(R.id.cbBalance).isChecked = true }
        assertEquals("0.0", send.findViewById<TextView>(R.id.tvTotalFee).text.toString())
        call("warehouse/create") { tap(send, R.id.tvPay) }
        assertTrue(texts(dialog()).contains("您已支付成功"))
        assertEquals(1, log(store.table("stock_logs").last()["log_id"].asInt)["status"].asInt)
        // 1972.0 is what remains of 2000.0 after the 28.0 fee.
        assertEquals(1972.0, store.user("13800138000")!!["balance"].asDouble, 0.001)
        // Another 5 comes off stock entry 1, taking it from 25 to 20, while the unpaid log keeps
        // its 5.
        assertEquals(20, stock(1))
    }
}
