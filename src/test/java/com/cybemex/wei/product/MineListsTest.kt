/*
 * Opens three lists from the Mine tab of 13800138000 (browsing history, favourites and purchase
 * list) and checks each against the store's visits, collects and carts rows. fromMine waits for
 * the list's first request, and names reads the goods names off the loaded rows. The history test
 * narrows by a date range, adds a row to the cart and then deletes in edit mode. The purchase test
 * changes a quantity, checks totals, deletes one row and settles the other into the order form.
 */
package com.cybemex.wei.product

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.FavoritesActivity
import com.cybemex.wei.activities.browse.BrowseFootStepsActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.activities.purchase.PurchaseOrderActivity
import com.cybemex.wei.enums.SettleTypes
import com.haibin.calendarview.CalendarView
import org.junit.Assert.*
import org.junit.Test
import java.util.Calendar

/** Browsing history, favourites, purchase list, from the Mine tab of 13800138000. */
class MineListsTest : AppCase() {
    /**
     * The open is wrapped in call with the path the list loads first, so the screen comes back
     * with its rows.
     */
    private fun fromMine(entry: Int, path: String) = mine().let { call(path) { open(it, entry) } }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Rows with a single text are left out; each remaining row gives its first text, the goods
     * name.
     */
    private fun names(a: Activity) = (0 until list(a).adapter!!.itemCount).map { texts(row(list(a), it)) }
        .filter { it.size > 1 }.map { it.first() }

    @Test
    fun browsingHistoryByDateEditAndDelete() {
        val a = fromMine(R.id.llViewHistory, "goods/visit/list")
        assertTrue(a is BrowseFootStepsActivity)
        assertEquals(listOf("玻璃钢安全帽 高强度", "焊接防护面罩"), names(a))

        // A day two days ago up to today keeps yesterday's visit only.
        tap(a, R.id.tvChoiceTime)
        val d = dialog()
        // Two days before today; on the 1st or 2nd of a month this day lies in the month before.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -2) }
        val calendar = d.findViewById<CalendarView>(R.id.calendarView)
        // Only when that day is in another month is the calendar swiped back, so the day number
        // tapped next is in the right month.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) swipeBack(calendar)
        tap(calendar, day.get(Calendar.DAY_OF_MONTH).toString())
        // The range is confirmed and the reload awaited before its parameters are read.
        call("goods/visit/list") { tap(d, R.id.tvOk); later(50) }
        // %tF formats the Calendar as yyyy-MM-dd, the form the request carries.
        val from = "%tF".format(day)
        assertEquals(from, store.lastParams("goods/visit/list")["start_date"])
        assertEquals("%tF".format(Calendar.getInstance()), store.lastParams("goods/visit/list")["end_date"])
        // The chosen range is shown on the button, starting with its first day.
        assertTrue(a.findViewById<TextView>(R.id.tvChoiceTime).text.startsWith(from))
        assertEquals(listOf("玻璃钢安全帽 高强度"), names(a))
        // Not editing: the delete bar stays hidden after the reload.
        assertTrue(!a.findViewById<View>(R.id.rlBottom).isShown)

        // A row's cart icon adds it through the spec dialog.
        call("goods/goodsSpecs") { tap(row(list(a), 0).findViewById(R.id.ivAddCar)) }
        call("cart/create") { tap(dialog(), R.id.tvAddShopCar) }
        assertEquals("商品已加入到购物车", toast())
        assertTrue(store.cart("13800138000").any { it["item_id"].asInt == 201 })

        tap(a, "编辑")
        assertEquals("完成", a.findViewById<TextView>(R.id.tvRightText).text.toString())
        tap(a, R.id.tvDelete)
        assertEquals("请选择要删除的商品", toast())
        // Only one row is left, so selecting it also selects the select-all box.
        tap(row(list(a), 0).findViewById(R.id.ivSelect))
        assertTrue(a.findViewById<View>(R.id.cbBox).isSelected)
        tap(a, R.id.tvDelete)
        call("goods/visit/deletes") { tap(dialog(), R.id.tvOk) }
        // Row 0 is visit 1.
        assertEquals("[1]", store.lastParams("goods/visit/deletes")["visit_ids"])
        // The goods 3 visit is still in the store, yet the list shows nothing: the chosen date
        // range still excludes it.
        assertEquals(listOf(3), store.rowsOf("visits", "13800138000").map { it["goods_id"].asInt })
        assertEquals(emptyList<String>(), names(a))
    }

    @Test
    fun favouritesAndUnfavouriting() {
        val a = fromMine(R.id.llCollect, "goods/collect/list")
        assertTrue(a is FavoritesActivity)
        assertEquals(listOf("KN95 防尘口罩 头戴式", "¥ 3.50"), texts(row(list(a), 0)).take(2))
        // The heart on the only favourite, goods 4, removes it; the list then shows only its empty
        // text.
        call("goods/collect/delete") { tap(row(list(a), 0).findViewById(R.id.ivFavorite)) }
        assertEquals("已取消收藏", toast())
        assertEquals("4", store.lastParams("goods/collect/delete")["goods_id"])
        assertEquals(0, store.rowsOf("collects", "13800138000").size)
        assertEquals(listOf("暂无收藏"), rowTexts(list(a)).flatten())
    }

    @Test
    fun purchaseListQuantitySelectDeleteAndSettle() {
        val a = fromMine(R.id.llMinePickBill, "purchase/list")
        assertTrue(a is PurchaseOrderActivity)
        assertEquals(listOf(listOf("钢头安全鞋 防砸", "40", "¥239.00", "5"), listOf("KN95 防尘口罩 头戴式", "单只", "¥3.50", "100")),
            rowTexts(list(a)).map { it.filter { t -> t != "-" && t != "+" }.take(4) })
        // Reads cart 4, the safety shoes row, straight from the store.
        fun num() = store.rowsOf("carts", "13800138000").first { it["cart_id"].asInt == 4 }["num"].asInt

        // The + takes the shoes from 5 to 6.
        call("purchase/update") { tap(row(list(a), 0).findViewById(R.id.ivAdd)) }
        assertEquals(6, num())
        val input = row(list(a), 0).findViewById<EditText>(R.id.etInput)
        input.setText("99")
        // 99 is sent but not taken: the store stays at 6 and the field is set back to 6.
        call("purchase/update") { input.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals(6, num())
        assertEquals("6", row(list(a), 0).findViewById<EditText>(R.id.etInput).text.toString())

        // With nothing selected, delete and settle each only toast.
        tap(a, R.id.tvDelete)
        assertEquals("请选择要删除的订单", toast())
        tap(a, R.id.tvPlaceOrder)
        assertEquals("请选择要结算的商品", toast())
        tap(row(list(a), 0).findViewById(R.id.rlCheck))
        // The shoes row alone: 239.00 × 6.
        assertEquals("1434.00", a.findViewById<TextView>(R.id.tvTotalMoney).text.toString().removePrefix("¥"))
        tap(a, R.id.llCb)
        // Selecting all adds the mask row, 3.50 × 100 = 350.00, so 1434.00 + 350.00.
        assertEquals("1784.00", a.findViewById<TextView>(R.id.tvTotalMoney).text.toString().removePrefix("¥"))
        // Unchecking the shoes row leaves only the mask row, cart 3, for the delete.
        tap(row(list(a), 0).findViewById(R.id.rlCheck))
        tap(a, R.id.tvDelete)
        call("purchase/delete") { tap(dialog(), R.id.tvOk) }
        assertEquals("[3]", store.lastParams("purchase/delete")["cart_ids"])
        assertEquals(listOf(4), store.rowsOf("carts", "13800138000").filter { it["kind"].asString == "purchase" }.map { it["cart_id"].asInt })
        assertEquals(listOf("钢头安全鞋 防砸"), names(a))

        tap(row(list(a), 0).findViewById(R.id.rlCheck))
        // Settling the shoes row opens the order form and finishes the purchase list screen.
        val order = call("order/settle/detail") { open(a, R.id.tvPlaceOrder) }
        assertTrue(order is PlaceOrderActivity && a.isFinishing)
        assertEquals(SettleTypes.CAI_GOU, order.intent.getSerializableExtra("type"))
        // The form gets the purchase settle type and cart id 4 only.
        assertArrayEquals(intArrayOf(4), order.intent.getIntArrayExtra("id"))
    }
}
