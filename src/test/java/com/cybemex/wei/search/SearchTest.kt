/*
 * Exercises the search screen: keyword search and its history, sorting and the filter dialog,
 * history and hot-word chips, the no-result page, price comparison, quick buy and coupon searches.
 * searchScreen starts the app, runs an optional hook before start, and opens search from Home
 * while basic configs load. search types a word and fires the keyboard search action inside a
 * goods/searchA call. names reads the first text of each result row. History is read raw from
 * SPUtils, so a test can compare the stored order with the chip order.
 */
package com.cybemex.wei.search

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.*
import com.cybemex.wei.activities.ComparePriceResultActivity
import com.cybemex.wei.activities.demand.DemandAddNewActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.customview.UnFixedLengthView
import org.junit.Assert.*
import org.junit.Test

/** Search from Home, sort and filter, history and hot words, no results, compare, quick buy. */
class SearchTest : AppCase() {
    /**
     * before goes through start, so preferences it writes are in place before the screen reads
     * them.
     */
    private fun searchScreen(phone: String? = null, before: () -> Unit = {}): Activity {
        val main = start(phone, before)
        return call("basic/basicConfigs") { open(main, R.id.tvSearch) }
    }

    /**
     * The word is passed unchanged, so a word of only spaces reaches the request as typed.
     */
    private fun search(a: Activity, word: String) = call("goods/searchA") {
        val et = a.findViewById<EditText>(R.id.etSearch)
        et.setText(word)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        later(200)
    }

    /**
     * The back button sits inside the included search bar, so it is looked up within iclSearch.
     */
    private fun back(a: Activity) = tap(a.findViewById<View>(R.id.iclSearch).findViewById(R.id.flBack))
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    private fun names(a: Activity) = rowTexts(list(a)).map { it.first() }
    /**
     * The stored history: a JSON array string, or "" once cleared.
     */
    private fun history() = SPUtils.getInstance().getString("search_history")

    @Test
    fun searchByKeywordKeepsTheWordInHistory() {
        val a = searchScreen()
        search(a, "安全帽")
        assertEquals("安全帽", store.lastParams("goods/searchA")["keyword"])
        assertEquals(listOf("ABS 安全帽 透气型", "玻璃钢安全帽 高强度", "电绝缘安全帽"), names(a))
        search(a, "口罩")
        assertEquals(listOf("KN95 防尘口罩 头戴式", "一次性防护口罩 三层"), names(a))
        // Stored oldest first: 安全帽, then 口罩.
        assertEquals("[\"安全帽\",\"口罩\"]", history())
        // A blank word searches everything and is not kept.
        back(a)
        search(a, "  ")
        // A blank word lists 10 goods, the same count as an unfiltered coupon search below.
        assertEquals(10, names(a).size)
        assertEquals("  ", store.lastParams("goods/searchA")["keyword"])
        assertEquals("[\"安全帽\",\"口罩\"]", history())
        // The chip view shows the stored list reversed, newest first.
        assertEquals(listOf("口罩", "安全帽"), a.findViewById<UnFixedLengthView>(R.id.unFixedViewHistory).dataList)
    }

    @Test
    fun sortAndFilterTheResults() {
        val a = searchScreen()
        search(a, "")
        // The first price tap sends sort_type 3 with sort_way 1, and row 0's price text reads
        // 3.50.
        call("goods/searchA") { tap(a, R.id.llPrice) }
        assertEquals("3" to "1", store.lastParams("goods/searchA").let { it["sort_type"] to it["sort_way"] })
        assertEquals("3.50", texts(row(list(a), 0))[1])
        // A second price tap keeps the sort type and flips sort_way to 2.
        call("goods/searchA") { tap(a, R.id.llPrice) }
        assertEquals("2", store.lastParams("goods/searchA")["sort_way"])
        assertEquals("防刺穿安全鞋 轻便款", names(a).first())
        // Switching to sales sends sort_type 2 and starts again at sort_way 1.
        call("goods/searchA") { tap(a, R.id.llSale) }
        assertEquals("2" to "1", store.lastParams("goods/searchA").let { it["sort_type"] to it["sort_way"] })
        assertEquals("防刺穿安全鞋 轻便款", names(a).first())
        assertEquals("5级防割手套 耐磨", names(a).last())

        tap(a, R.id.llFilter)
        val d = dialog()
        val groups = d.findViewById<RecyclerView>(R.id.recyclerViewSorts)
        // Only the first three group titles are compared.
        assertEquals(listOf("品牌", "分类", "材质"), rowTexts(groups).map { it.first() }.take(3))
        // Brand 安盾 in the first group's grid, a price range, then 材质 ABS in the list of all materials.
        val brands = row(groups, 0).findViewById<RecyclerView>(R.id.recyclerViewPartOneInner)
        tap(row(brands, 0).findViewById(R.id.tvCustom))
        d.findViewById<EditText>(R.id.etPriceStart).setText("50")
        d.findViewById<EditText>(R.id.etPriceEnd).setText("100")
        call("goods/searchA") { tap(d.findViewById(R.id.tvOk)) }
        var p = store.lastParams("goods/searchA")
        // The brand choice is sent as type 1 with the brand's id as key, next to the price bounds.
        // Only two helmets pass, and they are compared sorted because order is not checked.
        assertEquals(listOf("50", "100", "[{\"type\":\"1\",\"key\":\"1\"}]"), listOf(p["min_price"], p["max_price"], p["filter_data"]))
        assertEquals(listOf("玻璃钢安全帽 高强度", "电绝缘安全帽"), names(a).sorted())

        tap(a, R.id.llFilter)
        val d2 = dialog()
        // llAll of the third group opens a second panel titled 材质 that lists all its values.
        tap(row(d2.findViewById(R.id.recyclerViewSorts), 2).findViewById(R.id.llAll))
        assertEquals("材质", d2.findViewById<View>(R.id.iclPartTwo).findViewById<android.widget.TextView>(R.id.tvPageTitle).text.toString())
        // Picks the first material, confirms the panel with tvOkAll, then applies the dialog with
        // tvOk.
        tap(row(d2.findViewById(R.id.recyclerViewContent), 0))
        tap(d2.findViewById(R.id.tvOkAll))
        call("goods/searchA") { tap(d2.findViewById(R.id.tvOk)) }
        p = store.lastParams("goods/searchA")
        // The dialog is built afresh from the last answer, so only the new choice is sent.
        assertEquals(listOf("", "", "[{\"type\":\"3\",\"key\":\"材质:ABS\"}]"), listOf(p["min_price"] ?: "", p["max_price"] ?: "", p["filter_data"]))
        assertEquals(listOf("ABS 安全帽 透气型", "电绝缘安全帽"), names(a).sorted())
    }

    @Test
    fun historyChipsHotWordsAndClearing() {
        // History seeded as 手套 then 面罩 shows reversed on the chips.
        val a = searchScreen { SPUtils.getInstance().put("search_history", "[\"手套\",\"面罩\"]") }
        val history = a.findViewById<UnFixedLengthView>(R.id.unFixedViewHistory)
        val hot = a.findViewById<UnFixedLengthView>(R.id.unFixedViewHot)
        assertEquals(listOf("面罩", "手套"), history.dataList)
        assertEquals(listOf("安全帽", "口罩", "防割手套", "安全鞋", "防毒面具"), hot.dataList)
        // Chip 1 of the reversed list is 手套; tapping it fills the box and searches that word.
        call("goods/searchA") { tap(history.getChildAt(1)); later(200) }
        assertEquals("手套", store.lastParams("goods/searchA")["keyword"])
        assertEquals("手套", a.findViewById<EditText>(R.id.etSearch).text.toString())
        assertEquals(listOf("5级防割手套 耐磨", "绝缘手套 带电作业"), names(a))

        back(a)
        // Hot chip 3 is 安全鞋.
        call("goods/searchA") { tap(hot.getChildAt(3)); later(200) }
        assertEquals("安全鞋", store.lastParams("goods/searchA")["keyword"])

        back(a)
        // Clearing asks first; only its tvOk empties both the chips and the stored string.
        tap(a, R.id.ivClearHistory)
        assertTrue(texts(dialog()).containsAll(listOf("提示", "取消")))
        tap(dialog(), R.id.tvOk)
        assertEquals(0, history.childCount)
        assertEquals("", history())
    }

    @Test
    fun noResultsFetchRecommendationsAndOfferADemand() {
        val a = searchScreen("13800138000")
        // A word with no goods makes the screen fetch recommendations. The list shows a single row
        // whose only text is 登记需求, and the compare icon is hidden.
        call("goods/recommendList") { search(a, "潜水服") }
        assertEquals(listOf(listOf("登记需求")), rowTexts(list(a)))
        assertEquals(View.GONE, a.findViewById<View>(R.id.ivComparePrice).visibility)
        val empty = list(a).let { row(it, 0) }
        tap(empty.findViewById(R.id.tvSearchPrice))
        assertEquals(DemandAddNewActivity::class.java.name, next().javaClass.name)
    }

    @Test
    fun comparePricesOfTwoOrMoreGoods() {
        val a = searchScreen("13800138000")
        search(a, "安全帽")
        tap(a, R.id.ivComparePrice)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlCompare).visibility)
        tap(row(list(a), 0).findViewById(R.id.ivCheck))
        // With one good checked, compare refuses with a toast, so at least two must be chosen.
        assertEquals("已选1个", texts(a).first { it.startsWith("已选") })
        tap(a, R.id.tvCompare)
        assertEquals("请选择要对比的商品", toast())
        tap(row(list(a), 2).findViewById(R.id.ivCheck))
        val result = call("goods/compare/detail") { open(a, R.id.tvCompare) }
        assertTrue(result is ComparePriceResultActivity)
        // Rows 0 and 2 are goods 1 and 11, sent as a JSON array.
        assertEquals("[1,11]", store.lastParams("goods/compare/detail")["goods_ids"])
        val cols = rowTexts(result.findViewById(R.id.recyclerView)).flatten()
        assertTrue(cols.toString(), cols.containsAll(listOf("ABS 安全帽 透气型", "电绝缘安全帽", "AD-H01", "AD-H05")))
        val table = result.findViewById<RecyclerView>(R.id.recyclerView)
        // Deleting column 0, after the confirm, leaves 电绝缘安全帽, whose detail link carries id 11.
        tap(row(table, 0).findViewById(R.id.tvDelete))
        tap(dialog(), R.id.tvOk)
        assertEquals(listOf("电绝缘安全帽"), rowTexts(table).map { it.first() })
        val detail = open(row(table, 0).findViewById(R.id.tvGoDetail))
        assertEquals(11, detail.intent.getIntExtra("id", 0))
    }

    @Test
    fun compareNeedsLogin() {
        val a = searchScreen()
        search(a, "安全帽")
        tap(a, R.id.ivComparePrice)
        tap(row(list(a), 0).findViewById(R.id.ivCheck))
        tap(row(list(a), 1).findViewById(R.id.ivCheck))
        tap(a, R.id.tvCompare)
        // Logged out, compare with two goods opens login and no compare request is counted.
        assertEquals(LoginActivity::class.java.name, next().javaClass.name)
        assertEquals(0, store.requestCount("goods/compare/detail"))
    }

    @Test
    fun quickBuyFromAResult() {
        val a = searchScreen("13900139000")
        search(a, "防割")
        call("goods/goodsSpecs") { tap(row(list(a), 0).findViewById(R.id.ivAddShopCar)) }
        // The first result for 防割 is good 6, whose specs are loaded for the sheet.
        assertEquals("6", store.lastParams("goods/goodsSpecs")["goods_id"])
        val d = dialog()
        // The quick sheet offers buying only, no cart.
        val sheet = texts(d)
        assertTrue(sheet.containsAll(listOf("5级防割手套 耐磨", "M", "L", "XL", "立即购买")))
        assertFalse("加入购物车" in sheet)
        type(d, R.id.etInput, "3")
        tap(d, R.id.tvBuyNow)
        val order = started()!!
        assertEquals(PlaceOrderActivity::class.java.name, order.component!!.className)
        // Buy now starts order placement with item 601 and the 3 typed.
        assertEquals(601 to 3, order.getIntExtra("item_id", 0) to order.getIntExtra("number", 0))
    }

    @Test
    fun aCouponsGoUseSearchesTheGoodsOfThatCoupon() {
        val coupons = mine(PERSONAL).let { call("coupon/myList") { open(it, R.id.llCoupon) } }
        val rows = fragmentView(coupons, com.cybemex.wei.fragments.coupon.CouponUnUsedFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        val a = call("goods/searchA") { open(row(rows, 0).findViewById(R.id.tvGoUser)).also { later(200) } }
        assertTrue(a is com.cybemex.wei.activities.SearchActivity)
        // Go use on the first unused coupon searches with my_coupon_id 4 and lists 10 goods.
        assertEquals("4", store.lastParams("goods/searchA")["my_coupon_id"])
        assertEquals(10, names(a).size)
    }
}
