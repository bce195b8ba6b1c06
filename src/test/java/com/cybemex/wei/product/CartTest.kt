/*
 * Drives the Cart tab of the main screen through its fragment. Each test starts the app as a user,
 * opens the tab, acts on rows or the bottom bar, then checks the screen against the store's cart
 * records. The fragment view is looked up once, after cartTab has set main, while the row list is
 * found again on each read. Quantities are compared as item id to count pairs sorted by item id,
 * so the display order does not matter: item 101 is the helmet row (position 1, cart id 1) and 602
 * the glove row (position 0, cart id 2).
 */
package com.cybemex.wei.product

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.fragments.ShopCarFragment
import org.junit.Assert.*
import org.junit.Test

/** The Cart tab. 13800138000 has 防割手套 L ×1 (25.00) and ABS 安全帽 白色 ×2 (45.00) in the cart. */
class CartTest : AppCase() {
    private lateinit var main: FragmentActivity
    /**
     * Lazy, so it must first be read after cartTab has set main; the view found then is kept for
     * the rest of the test.
     */
    private val cart by lazy { fragmentView(main, ShopCarFragment::class.java) }
    /**
     * A getter, so each read finds the list again after a reload.
     */
    private val rows get() = cart.findViewById<RecyclerView>(R.id.recyclerView)
    private fun v(id: Int): View = cart.findViewById(id)
    private fun text(id: Int) = cart.findViewById<TextView>(id).text.toString()
    /**
     * Read from the store, not the screen, and sorted by item id so the comparison ignores row
     * order.
     */
    private fun nums() = store.cart("13800138000").map { it["item_id"].asInt to it["num"].asInt }.sortedBy { it.first }

    /**
     * A null phone starts the app logged out; the tab tap waits for the recommendation request the
     * tab makes.
     */
    private fun cartTab(phone: String? = "13800138000") {
        main = start(phone)
        call("goods/recommendList") { tap(main, R.id.llShopCar) }
    }

    private fun check(pos: Int) = tap(row(rows, pos).findViewById(R.id.ivCheckBox))

    @Test
    fun viewTheCartWithRecommendations() {
        cartTab()
        // The stepper's - and + texts are dropped, leaving name, spec, price and quantity for each
        // row.
        assertEquals(listOf(listOf("5级防割手套 耐磨", "L", "¥25.00", "1"), listOf("ABS 安全帽 透气型", "白色", "¥45.00", "2")),
            rowTexts(rows).map { it.filter { t -> t != "-" && t != "+" } })
        // The badge shows 2, the number of rows, not the 3 units in the cart.
        assertEquals("2", main.findViewById<TextView>(R.id.tvGoodsNumber).text.toString())
        val rec = rowTexts(cart.findViewById(R.id.recyclerViewRecommend))
        assertEquals(listOf("KN95 防尘口罩 头戴式", "5级防割手套 耐磨"), rec.take(2).map { it.first() })
        assertEquals("去结算(0）", text(R.id.tvGoNext))
    }

    @Test
    fun loggedOutTheCartAsksForLogin() {
        cartTab(null)
        shows(dialog(), "您还未登录，请先登录")
        assertTrue(open(dialog(), R.id.tvOk) is LoginActivity)
    }

    @Test
    fun changeAQuantityAndGetTheOldOneBackOnFailure() {
        cartTab()
        call("cart/update") { tap(row(rows, 1).findViewById(R.id.ivAdd)) }
        assertEquals("更新成功", toast())
        // The helmet row, cart id 1, goes from 2 to 3.
        assertEquals(mapOf("cart_id" to "1", "num" to "3"), store.lastParams("cart/update"))
        assertEquals(listOf(101 to 3, 602 to 1), nums())
        // More than the 200 in stock: refused, the row shows 3 again.
        val input = row(rows, 1).findViewById<EditText>(R.id.etInput)
        input.setText("500")
        call("cart/update") { input.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals("3", row(rows, 1).findViewById<EditText>(R.id.etInput).text.toString())
        assertEquals(listOf(101 to 3, 602 to 1), nums())
        // An emptied field counts as 1, so + asks for 2.
        row(rows, 1).findViewById<EditText>(R.id.etInput).setText("")
        call("cart/update") { tap(row(rows, 1).findViewById(R.id.ivAdd)) }
        assertEquals(listOf(101 to 2, 602 to 1), nums())
    }

    @Test
    fun selectRowsAndAllForTheTotal() {
        cartTab()
        check(1)
        assertEquals("去结算(1）", text(R.id.tvGoNext))
        // The helmet row alone: 45.00 × 2.
        assertEquals("90.00", text(R.id.tvTotalMoney).removePrefix("¥"))
        assertTrue(!v(R.id.llCheckBox).findViewById<View>(R.id.ivCheckBox).isSelected)
        tap(v(R.id.llCheckBox))
        assertEquals("去结算(2）", text(R.id.tvGoNext))
        // Select all adds the glove row: 90.00 + 25.00.
        assertEquals("115.00", text(R.id.tvTotalMoney).removePrefix("¥"))
        // Unchecking the glove row leaves the helmet row's 90.00.
        check(0)
        assertEquals("去结算(1）", text(R.id.tvGoNext))
        assertEquals("90.00", text(R.id.tvTotalMoney).removePrefix("¥"))
    }

    @Test
    fun deleteSelectedRows() {
        cartTab()
        tap(v(R.id.tvCarGoodsManage))
        assertEquals(View.VISIBLE, v(R.id.tvDelete).visibility)
        // With nothing checked, delete only asks for a selection.
        tap(v(R.id.tvDelete))
        assertEquals("请选择要删除的商品", toast())
        check(0)
        tap(v(R.id.tvDelete))
        call("cart/delete") { tap(dialog(), R.id.tvOk) }
        assertEquals("删除成功", toast())
        // Row 0 is the glove row, cart id 2, so only item 101 ×2 is left.
        assertEquals("[2]", store.lastParams("cart/delete")["cart_ids"])
        assertEquals(listOf(101 to 2), nums())
        assertEquals(listOf("ABS 安全帽 透气型"), rowTexts(rows).map { it.first() })
    }

    @Test
    fun checkOutTheSelectedRows() {
        cartTab()
        tap(v(R.id.tvGoNext))
        assertEquals("请选择要结算的商品", toast())
        check(0)
        check(1)
        val order = call("order/settle/detail") { open(v(R.id.tvGoNext)) }
        assertTrue(order is PlaceOrderActivity)
        assertEquals(SettleTypes.SHOP_CART, order.intent.getSerializableExtra("type"))
        // The ids follow the order the rows were checked: row 0 (cart 2), then row 1 (cart 1).
        assertArrayEquals(intArrayOf(2, 1), order.intent.getIntArrayExtra("id"))
        assertEquals("[2,1]", store.lastParams("order/settle/detail")["cart_ids"])
    }

    @Test
    fun addARecommendation() {
        cartTab()
        call("goods/goodsSpecs") { tap(row(cart.findViewById(R.id.recyclerViewRecommend), 0).findViewById(R.id.ivAddCar)) }
        val d = dialog()
        shows(d, "KN95 防尘口罩 头戴式")
        type(d, R.id.etInput, "20")
        // The add waits for the create request and then the cart reload; the new item 401 ×20
        // becomes the first of 3 rows.
        call("cart/list") { call("cart/create") { tap(d, R.id.tvAddShopCar) } }
        assertEquals("商品已加入到购物车", toast())
        assertEquals(listOf(101 to 2, 401 to 20, 602 to 1), nums())
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals("KN95 防尘口罩 头戴式", texts(row(rows, 0)).first())
    }
}
