/*
 * Drives the brand index, brand detail, brand picker and news screens from Home and from search,
 * and checks both what each screen shows and the parameters its requests carried. brandIndex is
 * the shared entry for the first two tests. It starts the app and opens the brand shortcut while
 * the brands tree loads. It then waits for the recommended brands, so the header strip and the
 * letter groups can be read together. Each lastParams check reads the newest recorded request of
 * that path, so it must follow the action that sent it.
 */
package com.cybemex.wei.search

import android.app.Activity
import android.widget.*
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.*
import com.cybemex.wei.activities.brand.*
import com.cybemex.wei.activities.demand.DemandAddNewActivity
import com.cybemex.wei.activities.news.*
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test

/** Brands and news, from the Home shortcuts. */
class BrandNewsTest : AppCase() {
    /**
     * Shorthand for every list lookup in this class.
     */
    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /**
     * phone is handed straight to start; the cart test passes one so that store.cart can later be
     * read for the same number.
     */
    private fun brandIndex(phone: String? = null): Activity {
        val brand = start(phone).let { call("basic/brands/tree") { open(it, R.id.fixedBrand) } }
        assertTrue(brand is BrandActivity)
        // Returning only after this request keeps row 0's logo strip filled before a caller counts
        // it.
        waitFor("basic/recommendBrands")
        return brand
    }

    @Test
    fun brandIndexWithLettersAndRecommendedBrands() {
        val a = brandIndex()
        // Each row of the letter bar yields one text, so flattening gives the letters in bar
        // order.
        assertEquals(listOf("A", "H", "L", "S", "T"), rowTexts(rv(a, R.id.quickSearchRecyclerView)).flatten())
        val list = rv(a, R.id.recyclerView)
        // Row 0 is the header of recommended brands (logos only); then one row per letter.
        assertEquals(3, row(list, 0).findViewById<RecyclerView>(R.id.recommendBrandRecyclerView).adapter!!.itemCount)
        // Row 0 is the header, so rows 1, 2 and 3 are the groups A, H and L; row 3 holds 蓝卫 under
        // L.
        assertEquals(listOf("蓝卫", "L"), texts(row(list, 3)))
        // The first brand of the L group opens a detail whose intent carries brand_id 2.
        val detail = open(row(row(list, 3).findViewById(R.id.brandRecyclerViewInner), 0))
        assertEquals(2, detail.intent.getIntExtra("brand_id", 0))
        // The third logo of the header strip opens the brand with id 4.
        tap(row(row(list, 0).findViewById(R.id.recommendBrandRecyclerView), 2))
        assertEquals(4, next().intent.getIntExtra("brand_id", 0))
        // The letter bar scrolls the group of the letter (not the one before it) to the top.
        list.layout(0, 0, 1080, 300)
        tap(row(rv(a, R.id.quickSearchRecyclerView), 2))
        // Waits before reading the position so the scroll started by the tap has finished.
        later(2000)
        assertEquals(3, (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
    }

    @Test
    fun brandPageQuickCartAndAllGoods() {
        val a = brandIndex("13900139000")
        // Row 1 is the A group; its first brand has id 1 and is named 安盾.
        val detail = call("brand/detail") { open(row(row(rv(a, R.id.recyclerView), 1).findViewById(R.id.brandRecyclerViewInner), 0)) }
        assertTrue(detail is BrandDetailActivity)
        assertEquals("1", store.lastParams("brand/detail")["brand_id"])
        assertEquals("安盾", detail.findViewById<TextView>(R.id.tvBrandName).text.toString())
        val goods = rv(detail, R.id.recyclerViewRecommend)
        assertEquals(listOf("ABS 安全帽 透气型", "玻璃钢安全帽 高强度", "电绝缘安全帽"), rowTexts(goods).map { it.first() })

        // The cart icon on the second recommended good loads its specs and opens the quantity
        // dialog.
        call("goods/goodsSpecs") { tap(row(goods, 1).findViewById(R.id.ivAddCar)) }
        val d = dialog()
        type(d, R.id.etInput, "2")
        call("cart/create") { tap(d, R.id.tvAddShopCar) }
        assertEquals("商品已加入到购物车", toast())
        // The cart of that phone holds exactly one row: item 201 with the 2 typed above.
        assertEquals(listOf(201 to 2), store.cart("13900139000").map { it["item_id"].asInt to it["num"].asInt })

        // The 200 ms wait stays inside call, as with every searchA request in these tests; All
        // goods searches with brand_id 1 and lists 3 goods.
        val search = call("goods/searchA") { open(detail, R.id.tvAllGoods).also { later(200) } }
        assertTrue(search is SearchActivity)
        assertEquals("1", store.lastParams("goods/searchA")["brand_id"])
        assertEquals(3, rv(search, R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun pickABrandForADemand() {
        // Assertions that run after the search treat 潜水服 as a word that finds no goods, so row 0
        // is the row whose tvSearchPrice opens a new demand.
        val search = open(start(COMPANY), R.id.tvSearch)
        call("goods/searchA") {
            type(search, R.id.etSearch, "潜水服")
            // Fires the keyboard's search action, as the search key would.
            search.findViewById<EditText>(R.id.etSearch).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            later(200)
        }
        val demand = open(row(rv(search, R.id.recyclerView), 0).findViewById(R.id.tvSearchPrice))
        assertTrue(demand is DemandAddNewActivity)
        tap(demand, R.id.tvChoiceBrand)
        // The brand picker is opened for a result from the demand page and loads the same brands
        // tree, so its letter bar matches the index.
        val select = call("basic/brands/tree") { forResult(demand) }
        assertTrue(select is BrandSelectActivity)
        assertEquals(listOf("A", "H", "L", "S", "T"), rowTexts(rv(select, R.id.recyclerViewLocation)).flatten())
        // The first brand in row 4 of the picker's main list is expected back as 铁甲.
        tap(row(row(rv(select, R.id.recyclerViewMain), 4).findViewById(R.id.brandRecyclerViewInner), 0))
        // Hands the picker's result back to the demand page, which then shows the chosen brand's
        // name.
        handBack(demand, select)
        assertEquals("铁甲", demand.findViewById<TextView>(R.id.tvChoiceBrand).text.toString())
    }

    @Test
    fun newsHomeCategoryArticlesAndDetail() {
        // The all-news icon on Home opens the news page while article/index/app loads.
        val news = start(COMPANY).let { call("article/index/app") { open(it, R.id.ivAllNews) } }
        assertTrue(news is NewsActivity)
        val cats = rowTexts(rv(news, R.id.recyclerViewNews))
        assertEquals("行业资讯", cats[0].first())
        // The row's texts are the failure message; the numbered titles are matched with their
        // prefixes, as the row shows them.
        assertTrue(cats[0].toString(), cats[0].containsAll(listOf("防护手套市场需求持续增长", "1、新版个体防护装备配备规范发布", "2、高温作业防护指引", "3、口罩价格回归平稳")))
        assertEquals("产品知识", cats[1].first())

        // A category of the strip opens its articles with a tab per child category.
        val child = call("article/search") { open(row(rv(news, R.id.recyclerViewBottomType), 0)) }
        assertTrue(child is NewsChildActivity)
        // Opening the first strip category also loaded its child categories under parent 101, one
        // tab each.
        assertEquals("101", store.lastParams("basic/categories/2")["cat_pid"])
        val tabs = child.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("政策法规", "市场动态"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = rv(child, R.id.recyclerView)
        assertEquals(listOf("新版个体防护装备配备规范发布", "高温作业防护指引"), rowTexts(list).map { it.first() })
        // idle runs queued work inside call, so the second tab's search with cat_id 112 is
        // recorded before the check.
        call("article/search") { tabs.getTabAt(1)!!.select(); idle() }
        assertEquals("112", store.lastParams("article/search")["cat_id"])
        // The same list view now holds the second tab's articles.
        assertEquals(listOf("防护手套市场需求持续增长", "口罩价格回归平稳"), rowTexts(list).map { it.first() })

        // The article with its goods strip.
        val detail = call("article/detail") { open(row(list, 0)) }
        assertTrue(detail is NewsDetailActivity)
        assertEquals("3", store.lastParams("article/detail")["article_id"])
        val strip = rv(detail, R.id.recyclerViewBottomType)
        assertEquals(listOf("5级防割手套 耐磨", "绝缘手套 带电作业"), rowTexts(strip).map { it.first() })
        assertEquals(listOf("口罩价格回归平稳"), rowTexts(rv(detail, R.id.recyclerViewRelevant)).map { it.first() })
        // Checking rbCollect swaps the goods strip to a single good without waiting on any
        // request.
        detail.findViewById<RadioButton>(R.id.rbCollect).isChecked = true
        assertEquals(listOf("KN95 防尘口罩 头戴式"), rowTexts(strip).map { it.first() })
        val product = open(row(strip, 0))
        assertTrue(product is ProductDetailActivity)
        // That good opens a product page with id 4.
        assertEquals(4, product.intent.getIntExtra("id", 0))
        // A related article opens its own detail.
        assertTrue(call("article/detail") { open(row(rv(detail, R.id.recyclerViewRelevant), 0)) } is NewsDetailActivity)
        assertEquals("4", store.lastParams("article/detail")["article_id"])
    }

    @Test
    fun newsListOpensFromItsIntent() {
        // The app is started once before the list screen is launched directly by class.
        start()
        val a = start(NewsListFilterActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        // The directly launched list shows 5 tabs under the page title 资讯, and its back button
        // finishes it.
        assertEquals(5, tabs.tabCount)
        assertEquals("资讯", a.findViewById<TextView>(R.id.tvPageTitle).text.toString())
        tap(a, R.id.flBackNews)
        assertTrue(a.isFinishing)
    }
}
