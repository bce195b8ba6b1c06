/*
 * Exercises demand registration, finance products and the company's plan goods through the UI,
 * checking the request parameters and store rows behind each step. addGoods fills the goods screen
 * in the order its checks demand, then hands the result back to the demand screen. Picker indexes
 * map to stored codes, usually as the index plus one, as the asserted demand row shows. Finance
 * screens render HTML with loadDataWithBaseURL, which webText reads back from the WebView shadow.
 */
package com.cybemex.wei.company

import android.Manifest
import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybemex.wei.*
import com.cybemex.wei.activities.demand.DemandAddNewActivity
import com.cybemex.wei.activities.demand.DemandDetailActivity
import com.cybemex.wei.activities.demand.DemandHistoryActivity
import com.cybemex.wei.activities.demand.GoodsSelectActivity
import com.cybemex.wei.activities.finance.FinanceProductApplyActivity
import com.cybemex.wei.activities.finance.FinanceServiceActivity
import com.cybemex.wei.activities.solution.CompanyUserSolutionActivity
import com.cybemex.wei.activities.solution.SolutionActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Demands, finance and solutions. */
class DemandFinanceSolutionTest : AppCase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The list id can be chosen, because the demand screen keeps its goods in a second
     * RecyclerView.
     */
    private fun items(a: Activity, id: Int = R.id.recyclerView) = (a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Reads only the last HTML passed to loadDataWithBaseURL, so it sees nothing a screen loads by
     * URL.
     */
    private fun webText(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data

    /** Fills the goods screen (image from the album the screen asks for) and hands its result back. */
    private fun addGoods(demand: Activity, goods: Activity, count: String) {
        // Four fields are filled before the first submit, so the count is the first thing refused,
        // then the image.
        type(goods, R.id.etPdName, "防尘口罩")
        type(goods, R.id.etPdBrand, "安盾")
        type(goods, R.id.etPdModel, "KN95")
        type(goods, R.id.etPdSpecification, "独立包装")
        tap(goods, R.id.tvSubmit)
        assertEquals("请输入商品数量", toast())
        type(goods, R.id.etPdCount, count)
        type(goods, R.id.etPdUnit, "只")
        tap(goods, R.id.tvSubmit)
        assertEquals("请选择商品图片", toast())
        addImage(goods)
        // The image upload comes before the goods creation, hence the nested request paths.
        call("demand/goods/create") { call("basic/upImage") { tap(goods, R.id.tvSubmit) } }
        assertEquals("商品创建成功", toast())
        handBack(demand, goods)
    }

    /** History and detail, then a new demand with goods, each check on the way. */
    @Test
    fun demandHistoryDetailAndRegister() {
        // Storage access is needed before addGoods picks an image from the album.
        grantStorage()
        val main = mine()
        val history = call("demand/require/list") { open(main, R.id.llNeedsRecord) } as DemandHistoryActivity
        assertEquals(1, items(history))
        assertTrue(texts(history).containsAll(listOf("江苏省苏州市虎丘区", "第三方检测报告", "急需")))
        tap(row(history.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.tvLookDetail))
        val detail = next() as DemandDetailActivity
        waitFor("demand/require/detail")
        assertTrue(texts(detail).containsAll(listOf("需提供特种劳动防护用品安全标志", "增值发票", "耐高温安全帽")))
        detail.finish()

        val add = open(history, R.id.tvNew) as DemandAddNewActivity
        // Submit checks run in order: validity, address, brand, then goods. Each later tap shows
        // the next missing item.
        tap(add, R.id.tvSubmit)
        assertEquals("请输入商品有效期", toast())
        type(add, R.id.etEffectiveDay, "15")
        type(add, R.id.etArrivedDay, "5")
        tap(add, R.id.tvSubmit)
        assertEquals("请选择收货地", toast())
        val cities = app as AppApplication
        // The address picker reads provinces and areas from the application. The test waits until
        // both lists hold five entries, or the picker would have no data.
        waitUntil { cities.provinceList.size == 5 && cities.areaList.size == 5 }
        tap(add, R.id.tvReceivedAddress)
        // Indexes 0, 1, 0 select province, city and district, which the demand row stores as
        // province 320000 and district 320506.
        pick(0, 1, 0)
        assertEquals("江苏省苏州市吴中区", add.findViewById<TextView>(R.id.tvReceivedAddress).text.toString())
        call("basic/reports") { tap(add, R.id.tvChoiceReport) }
        // Report option index 1 is stored as report_id "2".
        pick(1)
        type(add, R.id.etAuthorInfo, "需提供合格证")
        tap(add, R.id.tvChoiceInvoice)
        // Invoice option index 1 is stored as invoice_type "2".
        pick(1)
        tap(add, R.id.tvSubmit)
        assertEquals("请选择品牌", toast())
        tap(add, R.id.tvChoiceBrand)
        val brands = forResult(add)
        waitFor("basic/brands/tree")
        val group = row(brands.findViewById(R.id.recyclerViewMain), 0)
        val brandRow = row(group.findViewById(R.id.brandRecyclerViewInner), 0)
        // The brand name is read from the first row rather than fixed, so the check follows
        // whatever the tree returns.
        val brandName = texts(brandRow)[0]
        tap(brandRow)
        handBack(add, brands)
        assertEquals(brandName, add.findViewById<TextView>(R.id.tvChoiceBrand).text.toString())
        tap(add, R.id.tvChoiceCalculator)
        // Payment option index 2 is stored as payment_way "3".
        pick(2)
        type(add, R.id.etRemark, "月底前到货")
        tap(add, R.id.tvSubmit)
        assertEquals("请添加商品信息", toast())

        tap(add, R.id.tvAddGoods)
        addGoods(add, forResult(add), "200")
        assertEquals(1, items(add, R.id.recyclerViewGoods))
        // edit the product just added: its picture stays, the count changes
        tap(row(add.findViewById(R.id.recyclerViewGoods), 0))
        val edit = forResult(add)
        assertTrue(edit is GoodsSelectActivity)
        type(edit, R.id.etPdCount, "300")
        // An update rather than a create, so the list still has one item. Its count becomes 300
        // and the uploaded picture path is kept.
        call("demand/goods/update") { tap(edit, R.id.tvSubmit) }
        assertEquals("更新成功", toast())
        handBack(add, edit)
        assertEquals(1, items(add, R.id.recyclerViewGoods))
        val goods = store.table("demand_goods").last()
        assertEquals(300, goods["num"].asInt)
        assertTrue(goods["thumbnail"].asString.contains("static/up/"))

        call("demand/require/list") { call("demand/require/create") { tap(add, R.id.tvSubmit) } }
        assertEquals("需求创建成功", toast())
        assertTrue(add.isFinishing)
        val demand = store.table("demands").last()
        assertEquals(listOf("15", "5", "320000", "320506", "2", "2", "3", "月底前到货"),
            listOf("validity_days", "arrival_days", "province_id", "district_id", "report_id", "invoice_type", "payment_way", "remark").map { demand[it].asString })
        // goods_ids is compared as JSON text: a goods id of 7 would give "[7]".
        assertEquals("[${goods["goods_id"].asInt}]", demand["goods_ids"].toString())
        assertEquals(2, items(history))
    }

    /** Tabs show their own product; contact the manager; apply (personal users are refused). */
    @Test
    fun financeProductsContactAndApply() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val main = start(COMPANY)
        val finance = call("financeProduct/list") { open(main, R.id.fixedFinance) } as FinanceServiceActivity
        val tabs = finance.findViewById<TabLayout>(R.id.tabLayout)
        // Three tabs with the first selected. Each tab swaps the HTML without a new request, as
        // the next select shows.
        assertEquals(3, tabs.tabCount)
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue(webText(finance).contains("锁价订货"))
        tabs.getTabAt(2)!!.select()
        assertTrue(webText(finance).contains("票据贴现"))

        // Contacting the manager loads the user's centre detail first; the dialog then shows the
        // manager's name and phone.
        call("center/detail") { tap(finance, R.id.tvConnectManage) }
        assertTrue(texts(dialog()).any { it.contains("陈经理") && it.contains("13912345678") })
        tap(dialog(), R.id.tvOk)
        assertEquals("tel:13912345678", shadowOf(app).nextStartedActivity.data.toString())

        // Applying also loads the centre detail first; only a company user gets the apply screen.
        call("center/detail") { tap(finance, R.id.tvGoApply) }
        val apply = next() as FinanceProductApplyActivity
        waitFor("financeProduct/addApplyPreView")
        assertTrue(texts(apply).containsAll(listOf("华东安全防护科技有限公司", "91320500MA1XXXXXX1", "0512-65550000")))
        tap(apply, R.id.tvSubmit)
        call("financeProduct/addApply") { tap(dialog(), R.id.tvOk) }
        assertEquals("申请已提交，请等待通知", toast())
        // Tab index 2 was selected, and the stored application has product_id 3.
        assertEquals(listOf(3), store.table("finance_applies").map { it["product_id"].asInt })

        // The personal account is refused with a toast, and its contact dialog shows the general
        // service line instead of a manager.
        val home = start("13900139000")
        val other = call("financeProduct/list") { open(home, R.id.fixedFinance) }
        call("center/detail") { tap(other, R.id.tvGoApply) }
        assertEquals("您非企业用户，无法进行操作", toast())
        call("center/detail") { tap(other, R.id.tvConnectManage) }
        assertTrue(texts(dialog()).any { it.contains("400-800-5678") })
    }

    /** A user without a plan gets the industry solution page. */
    @Test
    fun industrySolutionPage() {
        // The personal account has no plan, so the solution entry shows the industry poster page.
        val main = start(PERSONAL)
        call("center/detail") { tap(main, R.id.fixedSolution) }
        val page = call("basic/poster") { next() } as SolutionActivity
        assertTrue(webText(page).contains("劳动防护用品清单"))
    }

    /** The company's plan goods by industry, workshop and post; industry picker; quick cart. */
    @Test
    fun companyPlanGoodsByIndustryWithQuickCart() {
        val main = mine()
        tap(main, R.id.llSolveMethod)
        val plan = next() as CompanyUserSolutionActivity
        waitFor("company/plan/goodsList")
        assertEquals("行业：汽车制造", plan.findViewById<TextView>(R.id.tvFirstTitle).text.toString())
        // Each request carries one key for industry, workshop and post. The first tabs give the
        // paint-spray key.
        assertEquals("auto_paint_spray", store.lastParams("company/plan/goodsList")["key"])
        assertEquals(2, items(plan))
        val child = plan.findViewById<TabLayout>(R.id.tabLayoutChild)
        call("company/plan/goodsList") { child.getTabAt(1)!!.select() }
        assertEquals("auto_paint_grind", store.lastParams("company/plan/goodsList")["key"])
        assertEquals(1, items(plan))
        // Changing the main tab resets the child tab to its first entry, hence the weld-arc key
        // with three goods.
        call("company/plan/goodsList") { plan.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select() }
        assertEquals("auto_weld_arc", store.lastParams("company/plan/goodsList")["key"])
        assertEquals(3, items(plan))

        tap(plan, R.id.tvFirstTitle)
        val sorts = forResult(plan)
        assertTrue(texts(sorts).containsAll(listOf("汽车制造", "化工")))
        tap(row(sorts.findViewById(R.id.recyclerView), 1))
        // Handing the picked industry back reloads the goods with that industry's first key.
        call("company/plan/goodsList") { handBack(plan, sorts) }
        assertEquals("行业：化工", plan.findViewById<TextView>(R.id.tvFirstTitle).text.toString())
        assertEquals("chem_lab_test", store.lastParams("company/plan/goodsList")["key"])

        // The cart is counted before the add, so the check holds whatever the seed cart holds.
        val before = store.cart("13800138000").size
        call("goods/goodsSpecs") { tap(row(plan.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.ivAddShopCar)) }
        call("cart/create") { tap(dialog(), R.id.tvAddShopCar) }
        assertEquals("商品已加入到购物车", toast())
        assertEquals(before + 1, store.cart("13800138000").size)
    }
}
