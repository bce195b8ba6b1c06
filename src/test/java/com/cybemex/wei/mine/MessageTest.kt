/*
 * Tests the message centre of the company account and where its entries and rows lead, plus a home
 * banner's HTML page and the review picture viewer. Each list entry sends its own `list_type`: 1
 * for orders, 2 for monthly policy and 3 for arrival notices. `tapRow` only peeks at the next
 * started intent, so a test must follow it with `next()` to consume it before the next tap.
 */
package com.cybemex.wei.mine

import android.webkit.WebView
import com.cybemex.wei.*
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.message.MonthlyPolicyDetailActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.yuncang.ColdHouseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.activities.NormalWebActivity
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.fragments.HomeFragment
import org.junit.Assert.assertTrue

/** The message centre, the lists and where a tap leads, a policy's page; a banner's HTML page, the image viewer. */
class MessageTest : AppCase() {
    /**
     * The centre opens inside `call` on the message entry of Main, started as the company account.
     */
    private fun centre() = start(COMPANY).let { call("center/message/getUnreadCounts") { open(it, R.id.flMessage) } }

    private fun list(centre: android.app.Activity, entry: Int) =
        call("center/message/list") { open(centre, entry) }.findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps row i and names the screen it asked for. */
    private fun tapRow(rv: RecyclerView, i: Int): Class<*> {
        tap(row(rv, i))
        // Peeking leaves the intent queued, so the `next()` that follows starts that same screen.
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun messageCentreShowsUnreadCountsAndLatestTitles() {
        val c = centre()
        shows(c, "订单已发货", "本月采购返利政策", "焊接防护面罩已到货")
        // Three entries each show an unread count of 1.
        assertEquals(3, texts(c).count { it == "1" })
    }

    @Test
    fun messageListsByKindAndWhereATapLeads() {
        val centre = centre()
        val orders = list(centre, R.id.llOrderMsg)
        assertEquals("1", store.lastParams("center/message/list")["list_type"])
        assertEquals(3, orders.adapter!!.itemCount)
        shows(row(orders, 0), "订单已发货", "您的订单已由圆通速递发出。")
        assertEquals(OrderDetailActivity::class.java, tapRow(orders, 0))
        // The order row passes order id 2 to the detail screen.
        assertEquals(2, next().intent.getIntExtra("id", 0))
        assertEquals(ColdHouseDetailActivity::class.java, tapRow(orders, 2))
        // This consumes the cold-house screen so the next peek sees the arrival row's intent.
        next()

        val arrivals = list(centre, R.id.llReceivedNotify)
        assertEquals("3", store.lastParams("center/message/list")["list_type"])
        assertEquals(1, arrivals.adapter!!.itemCount)
        assertEquals(ProductDetailActivity::class.java, tapRow(arrivals, 0))
        // The arrival row passes product id 3.
        assertEquals(3, next().intent.getIntExtra("id", 0))
    }

    @Test
    fun aPolicyOpensItsPage() {
        val policies = list(centre(), R.id.llMonthlyPolicy)
        assertEquals("2", store.lastParams("center/message/list")["list_type"])
        shows(row(policies, 0), "本月累计收货金额满10万元返利2%，满50万元返利3%。")
        assertEquals(MonthlyPolicyDetailActivity::class.java, tapRow(policies, 0))
        val page = next()
        shows(page, "本月采购返利政策", "阅读1")
        // The policy page loads the message's content by its id, 3.
        assertEquals("https://api.shop.example/api/user/center/message/content/h5/3",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aBannerOpensItsHtmlPageAndAReviewPictureOpensTheViewer() {
        val home = fragmentView(start(), HomeFragment::class.java)
        val banner = home.findViewById<BannerView>(R.id.bannerView)
        // The local `open(type)` finds the first banner of that type, jumps the pager there
        // without animation and taps that page in the ViewPager2's inner RecyclerView; calls to
        // `open` with other arguments below still reach the outer helper.
        fun open(type: Int): android.app.Activity {
            val at = banner.bannerList.indexOfFirst { it.type == type }
            val pager = banner.findViewById<ViewPager2>(R.id.viewPage)
            pager.setCurrentItem(at, false)
            tap(row(pager.getChildAt(0) as RecyclerView, at))
            return next()
        }
        // A type 3 banner opens a web page filled with HTML data rather than a URL.
        val page = open(3) as NormalWebActivity
        shows(page, "活动")
        val html = shadowOf(page.findViewById<WebView>(R.id.commonWeb)).lastLoadDataWithBaseURL
        assertTrue(html.data, html.data.contains("春季防护用品节：满1000减50"))

        // The first banner's product, its reviews, the picture of the first review.
        val product = call("goods/detail") { open(4) }
        val reviews = call("goods/comment/list") { open(product, R.id.tvGoodsEvaluate) }
        val pics = row(reviews.findViewById(R.id.recyclerView), 0).findViewById<RecyclerView>(R.id.imageRecyclerView)
        // Tapping the first picture of the first review opens the viewer.
        val viewer = open(row(pics, 0)) as ImagePreViewActivity
        shows(viewer, "图片预览1/1")
        val photos = viewer.findViewById<ViewPager>(R.id.viewPage)
        // That review has a single picture, shown in a zoomable PhotoView.
        assertEquals(1, photos.adapter!!.count)
        assertTrue(photos.getChildAt(0) is com.bm.library.PhotoView)
    }
}
