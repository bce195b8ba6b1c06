/*
 * Follows the app from launch through privacy consent, the four tabs, home content, banner taps,
 * the message badge, the category tab, the cart badge and the splash's routing. Many expected
 * values are read back from the store's tables rather than written as constants. goodsTitles
 * mirrors the category filter the home grid uses, and unread recounts messages after reading.
 * setUp calls reset before every test; tests that need a session call loginAs before launchApp, so
 * the splash sees the stored token.
 */
package com.cybemex.wei.start

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.*
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.NormalWebActivity
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.brand.BrandDetailActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.login.RoleChoiceActivity
import com.cybemex.wei.activities.message.OrderMessageActivity
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.dialog.PrivacyDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.fragments.ShopCarFragment
import com.cybemex.wei.host.ShadowCrashReport
import com.cybemex.wei.service.InitService
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start path: splash, privacy, the four tabs, home, banners, badges, categories. */
class StartPathTest : AppCase() {
    /**
     * The account shared by the badge tests.
     */
    private val user = COMPANY

    @Before
    fun setUp() {
        reset()
    }

    /** Titles of the stored goods in category cat or one of its children. */
    private fun goodsTitles(cat: Int): List<String> {
        // Keeps cat and its direct children only. For cat 2 with child 22, goods of both count;
        // deeper levels are left out.
        val cats = store.table("categories").filter { it.get("cat_id").asInt == cat || it.get("cat_pid").asInt == cat }.map { it.get("cat_id").asInt }
        return store.table("goods").filter { it.get("cat_id").asInt in cats }.map { it.get("title").asString }
    }

    @Test
    fun privacyDialogRejectOnlyClosesAndAgreeInitialisesOnceAndIsRemembered() {
        // Clears the stored consent, the init flag and the recorded crash id, so the dialog shows
        // and any initialisation can be observed.
        SPUtils.getInstance().remove("agree_privacy")
        InitService.isLibInit = false
        ShadowCrashReport.appId = null
        launchApp()
        var d = dialog()
        assertTrue(d.isShowing && texts(d).containsAll(listOf("《用户协议》", "《隐私政策》", "同意", "不同意")))
        // The content link opens the agreement page, whose loaded URL ends with
        // basic/agreement/h5/102.
        tap(d, R.id.tvPrivacyContent)
        val web = next() as CommonWebActivity
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl.endsWith("basic/agreement/h5/102"))
        // Rejecting only closes: nothing is initialised, consent is not stored and no crash id is
        // set.
        tap(d, R.id.tvPrivacyReject)
        assertFalse(d.isShowing)
        assertFalse(InitService.isLibInit || SPUtils.getInstance().getBoolean("agree_privacy"))
        assertNull(ShadowCrashReport.appId)

        launchApp()                                  // asked again on the next start
        d = dialog()
        assertTrue(d.isShowing)
        // Agreeing closes the dialog, initialises the libraries, stores consent and sets the crash
        // reporter's app id.
        tap(d, R.id.tvPrivacyAgree)
        assertFalse(d.isShowing)
        assertTrue(InitService.isLibInit && SPUtils.getInstance().getBoolean("agree_privacy"))
        assertEquals("YOUR_BUGLY_APP_ID", ShadowCrashReport.appId)

        ShadowCrashReport.appId = null
        // Counts every PrivacyDialog shown so far; an unchanged count after the next launch proves
        // none was added.
        fun asked() = ShadowDialog.getShownDialogs().count { it is PrivacyDialog }
        val shown = asked()
        launchApp()                                  // remembered: no dialog, SDKs not set up twice
        assertEquals(shown, asked())
        assertNull(ShadowCrashReport.appId)
    }

    @Test
    fun homeShowsBannersNewsCategoryTabsActivitiesAndTheGoodsOfEachTab() {
        val main = launchApp()
        val shown = texts(main)
        // Every top-level category of ctype 1 must appear as a text on Home.
        val tops = store.table("categories").filter { it.get("ctype").asInt == 1 && it.get("cat_pid").asInt == 0 }
        assertTrue(shown.containsAll(tops.map { it.get("name").asString }))
        assertTrue(shown.any { s -> store.table("articles").any { it.get("title").asString == s } })
        assertEquals(store.table("banners").count { it.get("pos").asString == "home" },
            main.findViewById<BannerView>(R.id.bannerView).bannerList.size)
        // The activity strip has one entry per distinct activity type.
        assertEquals(store.table("activities").map { it.get("type").asInt }.distinct().size,
            main.findViewById<RecyclerView>(R.id.activityRecyclerView).adapter!!.itemCount)
        val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The first load asks for category 1, page 1, and shows all goods of it and its children.
        assertEquals("1", store.lastParams("goods/search")["cat_id"])
        assertEquals("1", store.lastParams("goods/search")["page"])
        assertEquals(goodsTitles(1).size, grid.adapter!!.itemCount)

        val tabs = main.findViewById<View>(R.id.homeTabLayout).findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 loads category 2, and child tab 2 narrows to 22; each time the grid holds exactly
        // goodsTitles of that id.
        call("goods/search") { tap(tabs.getTabAt(1)!!.view) }        // 呼吸防护
        assertEquals("2", store.lastParams("goods/search")["cat_id"])
        assertTrue(texts(main).containsAll(goodsTitles(2)))
        assertEquals(goodsTitles(2).size, grid.adapter!!.itemCount)
        val children = main.findViewById<TabLayout>(R.id.tabLayoutChild)
        call("goods/search") { tap(children.getTabAt(2)!!.view) }    // 防毒面具
        assertEquals("22", store.lastParams("goods/search")["cat_id"])
        assertEquals(goodsTitles(22).size, grid.adapter!!.itemCount)
        assertTrue(texts(main).containsAll(goodsTitles(22)))

        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // a short page ends paging: pulled up at the end of the page, the footer starts no load
        refresh.getChildAt(0).scrollBy(0, 100000)
        for ((e, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 10f, y, 0))
        assertTrue(texts(refresh).contains("上拉加载更多"))
        // A refresh reloads Home once more and fetches page 1 again while keeping category 22.
        val homeCalls = store.requestCount("index/app")
        call("goods/search") { refresh.autoRefresh(); idle() }
        assertEquals(homeCalls + 1, store.requestCount("index/app"))
        assertEquals(listOf("1", "22"), listOf(store.lastParams("goods/search")["page"], store.lastParams("goods/search")["cat_id"]))
    }

    @Test
    fun bannerTapsOpenTheScreenOfTheirType() {
        val main = launchApp()
        val pager = main.findViewById<ViewPager2>(R.id.viewPage)
        val banners = main.findViewById<BannerView>(R.id.bannerView).bannerList
        // Shows the first banner of the type without animation, taps its row in the pager's inner
        // list and returns the intent it started.
        fun open(type: Int): android.content.Intent {
            val i = banners.indexOfFirst { it.type == type }
            pager.setCurrentItem(i, false)
            tap(row(pager.getChildAt(0) as RecyclerView, i))
            return started()!!
        }
        val product = open(4)
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        // Starting the product intent requests the banner's entity_id as goods_id.
        call("goods/detail") { start(product) }
        assertEquals(banners.first { it.type == 4 }.entity_id.toString(), store.lastParams("goods/detail")["goods_id"])

        val search = open(5)
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // A type 5 banner opens search with its entity_id as cat_id and index 1.
        assertEquals(banners.first { it.type == 5 }.entity_id, search.getIntExtra("cat_id", -1))
        assertEquals(1, search.getIntExtra("index", 0))

        val brand = open(6)
        assertEquals(BrandDetailActivity::class.java.name, brand.component!!.className)
        call("brand/detail") { start(brand) }
        assertEquals(banners.first { it.type == 6 }.entity_id.toString(), store.lastParams("brand/detail")["brand_id"])

        // A type 2 banner loads its url in a web page; type 3 sends an empty url and its url field
        // as h5_content.
        val link = open(2)
        val page = start(link) as NormalWebActivity
        assertEquals(banners.first { it.type == 2 }.url, shadowOf(page.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl)
        val html = open(3)
        assertEquals(NormalWebActivity::class.java.name, html.component!!.className)
        assertEquals("", html.getStringExtra("url"))
        assertEquals(banners.first { it.type == 3 }.url, html.getStringExtra("h5_content"))
    }

    @Test
    fun bellShowsTheUnreadCountAndDropsItAfterReading() {
        loginAs(user)
        val main = launchApp()
        // Recounted from the store on each call, so reads made by the app show up.
        fun unread() = store.rowsOf("messages", user).count { it.get("read").asInt == 0 }
        val before = unread()
        assertTrue(before > 1)
        // The bell badge shows the unread count as text.
        assertEquals(before.toString(), text(main, R.id.tvMessageCount))

        tap(main, R.id.flMessage)
        val center = next()
        tap(center, R.id.llOrderMsg)
        val orders = started()!!
        assertEquals(OrderMessageActivity::class.java.name, orders.component!!.className)
        // Loading the order messages marks some as read; returning to Home fetches the unread
        // counts again for the badge.
        call("center/message/list") { start(orders) }
        assertTrue(unread() < before)
        call("center/message/getUnreadCounts") { comeBack(main) }
        assertEquals(unread().toString(), text(main, R.id.tvMessageCount))
    }

    @Test
    fun sortTabListsCategoriesAndAChildOpensSearchWithItsOwnCategory() {
        val main = launchApp()
        call("index/appCat") { tap(main, R.id.llSort) }
        val left = main.findViewById<RecyclerView>(R.id.recyclerViewLeftSort)
        val right = main.findViewById<RecyclerView>(R.id.recyclerViewSortAndBrand)
        val cats = store.table("categories").filter { it.get("ctype").asInt == 1 }
        fun children(pid: Int) = cats.filter { it.get("cat_pid").asInt == pid }.map { it.get("name").asString }
        // The left list has one row per top-level category of ctype 1, and the right list starts
        // with the children of category 1.
        assertEquals(cats.count { it.get("cat_pid").asInt == 0 }, left.adapter!!.itemCount)
        assertTrue(texts(right).containsAll(children(1)))
        tap(row(left, 1))                                              // 呼吸防护
        waitUntil { texts(right).containsAll(children(2)) }
        assertEquals(children(2).size, right.adapter!!.itemCount)
        // Child row 1 of category 2 opens search with cat_id 22, which its searchA request then
        // sends.
        tap(row(right, 1))                                             // 防毒面具
        val search = started()!!
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals(22, search.getIntExtra("cat_id", -1))
        call("goods/searchA") { start(search); later(200) }
        assertEquals("22", store.lastParams("goods/searchA")["cat_id"])
    }

    @Test
    fun cartAndMineTabsAskALoggedOutUserToLogIn() {
        val main = launchApp()
        // Logged out, the cart badge stays invisible.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.tvGoodsNumber).visibility)
        tap(main, R.id.llShopCar)
        // The cart tab is selected and its fragment shown even though the login prompt is up;
        // cancel starts nothing.
        assertTrue(main.findViewById<View>(R.id.tvShopCarTip).isSelected)
        assertTrue((main as MainActivity).supportFragmentManager.fragments.any { it is ShopCarFragment && it.isVisible })
        var d = dialog()
        assertTrue(d.isShowing && texts(d).contains("您还未登录，请先登录"))
        tap(d, R.id.tvCancel)
        assertFalse(d.isShowing)
        assertNull(started())
        tap(main, R.id.llMine)
        d = dialog()
        assertTrue(d.isShowing && texts(d).contains("去登录"))
        // Going to login from the mine prompt opens login with flag false.
        tap(d, R.id.tvOk)
        val login = started()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertFalse(login.getBooleanExtra("flag", true))
    }

    @Test
    fun cartBadgeCountsCartRowsOnResumeAndLauncherSwitchesTabs() {
        val token = loginAs(user)
        val main = launchApp()
        val badge = main.findViewById<android.widget.TextView>(R.id.tvGoodsNumber)
        // The badge shows the number of cart rows once it appears.
        waitUntil { badge.visibility == View.VISIBLE }
        assertEquals(store.cart(user).size.toString(), badge.text.toString())
        // A row added straight to the store is picked up by the cart/list request when Home
        // resumes, giving 3 rows.
        post("cart/create", token, "item_id" to "901", "num" to "2")    // added on another device
        call("cart/list") { comeBack(main) }
        assertEquals(store.cart(user).size.toString(), badge.text.toString())
        assertEquals(3, store.cart(user).size)

        val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
        tap(row(grid, 0))
        val detail = next()
        // Go-to-cart on a product page starts MainActivity with TYPE_SHOP_CAR as enum_type.
        tap(detail, R.id.llGoShopCar)
        val again = started()!!
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        assertEquals(BottomItemType.TYPE_SHOP_CAR, again.getSerializableExtra("enum_type"))
        deliver(main, again)                                        // singleTask: the running MainActivity gets it
        assertTrue(main.findViewById<View>(R.id.tvShopCarTip).isSelected)
        assertTrue((main as MainActivity).supportFragmentManager.fragments.any { it is ShopCarFragment && it.isVisible })
        // The home tab selects home again and shows the grid.
        tap(main, R.id.llHome)
        assertTrue(main.findViewById<View>(R.id.tvHomeTip).isSelected && grid.isShown)
    }

    @Test
    fun splashOpensRoleChoiceForAStoredTokenWithRoleZeroAndMainOtherwise() {
        // A stored token with role 0 routes the splash to role choice. Role 1 routes it to the
        // main page, and after reset so does no token.
        loginAs(PERSONAL, role = 0)
        assertTrue(launchApp() is RoleChoiceActivity)
        loginAs(PERSONAL, role = 1)
        assertTrue(launchApp() is MainActivity)
        reset()
        assertTrue(launchApp() is MainActivity)
    }
}
