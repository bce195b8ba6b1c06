/*
 * Walks the points mall: the price-range tabs, the list of affordable goods, a product's detail,
 * exchanging it for an address picked from the book, the points history and rules, and the points
 * order tabs with cancel and receipt. Steps that reach the server are wrapped in call and read
 * back from store, so balances and order statuses follow from earlier steps in the same test. Some
 * orders are created directly through HttpManage.apiService to change server state while a screen
 * is open, which is how the order list is shown to reload.
 */
package com.cybemex.wei.account

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.integral.IntegralExchangeActivity
import com.cybemex.wei.activities.integral.IntegralOrderDetailActivity
import com.cybemex.wei.activities.integral.IntegralProductDetail
import com.cybemex.wei.activities.integral.IntegralRulerActivity
import com.cybemex.wei.fragments.integral.IntegralOrderAllFragment
import com.cybemex.wei.fragments.integral.IntegralOrderToBeShippedFragment
import com.cybemex.wei.http.HttpManage
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The points mall, goods I can afford, a product, exchanging it (and picking its address), history, rules, orders. */
@Config(qualifiers = "w360dp-h1200dp")
class PointsTest : AppCase() {
    /**
     * Opens Mine for the phone and then the points mall, which loads exchange/list.
     */
    private fun mall(phone: String = COMPANY) = mine(phone).let { call("exchange/list") { open(it, R.id.llScoreShop) } }

    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Takes the first text of each grid cell as the product name, in adapter order.
     */
    private fun names(a: Activity) = (0 until grid(a).adapter!!.itemCount).map { texts(row(grid(a), it)).first() }

    @Test
    fun pointsMallByPriceRangeAndTheGoodsICanAfford() {
        val m = mall()
        assertEquals("3600", m.findViewById<TextView>(R.id.tvTotalScores).text.toString())
        assertEquals(listOf("不锈钢保温杯", "多功能工具箱", "防护手套礼盒", "移动电源", "定制工作服"), names(m))
        // Tab 2 asks for the 2000 to 4000 price band, and only the tool box falls in it.
        call("exchange/list") { m.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select() }
        assertEquals("2000" to "4000", store.lastParams("exchange/list").let { it["min_price"] to it["max_price"] })
        assertEquals(listOf("多功能工具箱"), names(m))

        // The affordable list sends list_type 1 and keeps three of the five goods.
        val afford = call("exchange/list") { open(m, R.id.tvEnableExchange) }
        assertEquals("1", store.lastParams("exchange/list")["list_type"])
        assertEquals(listOf("不锈钢保温杯", "多功能工具箱", "防护手套礼盒"), names(afford))
    }

    @Test
    fun exchangeTwoForAnotherAddressPickedFromTheBook() {
        val m = mall()
        val detail = call("exchange/detail") { open(row(grid(m), 0)) } as IntegralProductDetail
        shows(detail, "不锈钢保温杯", "500ml", "1200", "库存：50件")
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("不锈钢保温杯"))
        // The plus button raises the quantity to 2 before settling, so settle/detail gets num 2
        // and the total is 2 × 1200 = 2400 points.
        tap(detail, R.id.ivAdd)
        val ex = call("exchange/settle/detail") { open(detail, R.id.tvExchange) } as IntegralExchangeActivity
        assertEquals("2", store.lastParams("exchange/settle/detail")["num"])
        shows(ex, "王建 13800138000", "江苏省苏州市虎丘区科技城竹园路209号", "2400积分")

        // The address book in choice mode hands the tapped address back.
        tap(ex, R.id.llAddress)
        val book = call("address/list") { forResult(ex) }
        // Row 1 is the second address, which the exchange then sends as address_id 2.
        tap(row(book.findViewById(R.id.recyclerView), 1))
        handBack(ex, book)
        assertEquals("广东省深圳市南山区科技园南区8栋", ex.findViewById<TextView>(R.id.tvAddress).text.toString())

        call("exchange/create") { tap(ex, R.id.btnSubmit) }
        assertEquals("兑换成功", toast())
        assertTrue(ex.isFinishing)
        assertEquals(mapOf("goods_id" to "1", "num" to "2", "address_id" to "2"), store.lastParams("exchange/create"))
        // 3600 − 2400 leaves 1200 points; the new order has order_type 6 and holds the chosen
        // address.
        assertEquals(1200, store.user("13800138000")!!["integral"].asInt)
        val order = store.orders("13800138000").last()
        assertEquals(6 to "科技园南区8栋", order["order_type"].asInt to order["to_address_info"].asJsonObject["address"].asString)
    }

    @Test
    fun noAddressIsRefused() {
        // This user has no address, so submitting is refused and exchange/create is never
        // requested.
        val m = mall("13700137000")
        val detail = call("exchange/detail") { open(row(grid(m), 2)) }
        val ex = call("exchange/settle/detail") { open(detail, R.id.tvExchange) }
        tap(ex, R.id.btnSubmit)
        assertEquals("请选择地址", toast())
        assertEquals(0, store.requestCount("exchange/create"))
    }

    @Test
    fun pointsHistoryRulesAndTheRulesScreen() {
        val m = mall()
        val history = call("center/integral/list") { open(m, R.id.tvIntegralCostDetail) }
        val rows = grid(history)
        // Three history rows: the first is the 1200 spent on the cup, the last the 3000 gift.
        assertEquals(3, rows.adapter!!.itemCount)
        shows(row(rows, 0), "-1200", "兑换不锈钢保温杯")
        shows(row(rows, 2), "+3000", "新用户礼包")

        val rules = open(m, R.id.tvIntegralRuler) as CommonWebActivity
        assertTrue("积分规则" in texts(rules))
        assertEquals("https://api.shop.example/api/user/basic/agreement/h5/115", shadowOf(rules.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl)
        // The rules screen nothing opens still starts from its intent.
        val ruler = start(IntegralRulerActivity::class.java, Intent(m, IntegralRulerActivity::class.java))
        shows(ruler, "积分规则")
    }

    @Test
    fun pointsOrdersByTabCancelAndConfirmAndAnOrdersDetail() {
        val m = mall()
        // An exchange placed before (status: to ship, cancellable).
        val placed = HttpManage.apiService.createScoreOrder(hashMapOf("goods_id" to 3, "num" to 1, "address_id" to 1)).execute().body()!!
        val orders = call("order/list") { open(m, R.id.tvIntegralOrder) }
        later(500)
        // On its all tab, the points order screen asks order/list for order_type 6 and list_type
        // 0.
        assertEquals(mapOf("order_type" to "6", "list_type" to "0"), store.lastParams("order/list").filterKeys { it == "order_type" || it == "list_type" })
        val all = fragmentView(orders, IntegralOrderAllFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows: the order just placed and the shipped one.
        assertEquals(2, all.adapter!!.itemCount)
        shows(row(all, 0), "防护手套礼盒", "取消订单")

        tap(orders, "待发货")
        later(500)
        val toShip = fragmentView(orders, IntegralOrderToBeShippedFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { toShip.adapter!!.itemCount == 1 && texts(row(toShip, 0)).contains("防护手套礼盒") }
        // Cancelling sets the order's status to 0 in the store and empties the to-ship tab.
        call("order/cancel") { tap(row(toShip, 0), R.id.tvCancelOrder) }
        assertEquals("订单取消成功", toast())
        val no = (placed.data as Map<*, *>)["order_no"]
        assertEquals(0, store.orders("13800138000").first { it["order_no"].asString == no }["status"].asInt)
        waitUntil { (toShip.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isEmpty() }
        tap(orders, "全部")
        later(500)
        // The cancelled order stays on the all tab, without its cancel button.
        assertTrue(texts(row(all, 0)).toString(), "取消订单" !in texts(row(all, 0)))

        // The seed order that was shipped, its detail and confirming receipt there.
        val detail = call("order/detail") { open(row(all, 1), R.id.llParent) } as IntegralOrderDetailActivity
        shows(detail, "不锈钢保温杯", "1200积分", "王建 13800138000", "确认收货")
        tap(detail, R.id.tvReceivedGoods)
        // meanwhile another exchange is placed; the list loads again after the receipt
        val again = HttpManage.apiService.createScoreOrder(hashMapOf("goods_id" to 3, "num" to 1, "address_id" to 1)).execute().body()!!
        call("order/receipt") { tap(dialog(), R.id.tvOk) }
        assertEquals("收货成功", toast())
        assertTrue("确认收货" !in texts(detail))
        // Receipt moves order 6 to status 7 and removes the confirm button.
        assertEquals(7, store.orders("13800138000").first { it["order_id"].asInt == 6 }["status"].asInt)

        // Cancelling that one in its detail
        detail.finish()
        waitUntil { all.adapter!!.itemCount == 3 }
        // Row 0 is now the newest order; cancelling it from its detail hides the cancel button and
        // sets its status to 0.
        val other = call("order/detail") { open(row(all, 0), R.id.llParent) }
        call("order/cancel") { tap(other, R.id.tvCancel) }
        assertEquals("订单取消成功", toast())
        waitUntil { !other.findViewById<android.view.View>(R.id.tvCancel).isShown }
        assertEquals(0, store.order((again.data as Map<*, *>)["order_no"] as String)!!["status"].asInt)
    }
}
