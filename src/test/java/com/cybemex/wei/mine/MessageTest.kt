package com.cybemex.wei.mine

import android.webkit.WebView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.next
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.message.MonthlyPolicyDetailActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.yuncang.ColdHouseDetailActivity
import com.cybemex.wei.mine.Steps.call
import com.cybemex.wei.mine.Steps.row
import com.cybemex.wei.mine.Steps.store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

/** M1-M3: the message centre, the lists and where a tap leads, a policy's page; W2, W3: a banner's HTML page, the image viewer. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private fun centre(): android.app.Activity {
        AppHarness.reset()
        Steps.forgetEarlierScreens()
        AppHarness.loginAs("13800138000")
        val main = AppHarness.launchApp()
        AppHarness.waitForCall("index/app")
        return call("center/message/getUnreadCounts") { Steps.open(main, R.id.flMessage) }
    }

    private fun list(centre: android.app.Activity, entry: Int) =
        call("center/message/list") { Steps.open(centre, entry) }.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)

    /** Taps row i and names the screen it asked for. */
    private fun tapRow(rv: androidx.recyclerview.widget.RecyclerView, i: Int): Class<*> {
        row(rv, i).performClick()
        AppHarness.idle()
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun messageCentreShowsUnreadCountsAndLatestTitles() {
        val c = centre()
        Steps.shows(c, "订单已发货", "本月采购返利政策", "焊接防护面罩已到货")
        assertEquals(3, texts(c).count { it == "1" })
    }

    @Test
    fun messageListsByKindAndWhereATapLeads() {
        val centre = centre()
        val orders = list(centre, R.id.llOrderMsg)
        assertEquals("1", store.lastParams("center/message/list")["list_type"])
        assertEquals(3, orders.adapter!!.itemCount)
        Steps.shows(row(orders, 0), "订单已发货", "您的订单已由圆通速递发出。")
        assertEquals(OrderDetailActivity::class.java, tapRow(orders, 0))
        assertEquals(2, next().intent.getIntExtra("id", 0))
        assertEquals(ColdHouseDetailActivity::class.java, tapRow(orders, 2))
        next()

        val arrivals = list(centre, R.id.llReceivedNotify)
        assertEquals("3", store.lastParams("center/message/list")["list_type"])
        assertEquals(1, arrivals.adapter!!.itemCount)
        assertEquals(ProductDetailActivity::class.java, tapRow(arrivals, 0))
        assertEquals(3, next().intent.getIntExtra("id", 0))
    }

    @Test
    fun aPolicyOpensItsPage() {
        val policies = list(centre(), R.id.llMonthlyPolicy)
        assertEquals("2", store.lastParams("center/message/list")["list_type"])
        Steps.shows(row(policies, 0), "本月累计收货金额满10万元返利2%，满50万元返利3%。")
        assertEquals(MonthlyPolicyDetailActivity::class.java, tapRow(policies, 0))
        val page = next()
        Steps.shows(page, "本月采购返利政策", "阅读1")
        assertEquals("https://api.shop.example/api/user/center/message/content/h5/3",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aBannerOpensItsHtmlPageAndAReviewPictureOpensTheViewer() {
        AppHarness.reset()
        Steps.forgetEarlierScreens()
        val main = AppHarness.launchApp()
        AppHarness.waitForCall("goods/search")
        val home = Steps.fragmentView(main, HomeFragment::class.java)
        val banner = home.findViewById<BannerView>(R.id.bannerView)
        fun open(type: Int): android.app.Activity {
            val at = banner.bannerList.indexOfFirst { it.type == type }
            val pager = banner.findViewById<ViewPager2>(R.id.viewPage)
            pager.setCurrentItem(at, false)
            row(pager.getChildAt(0) as RecyclerView, at).performClick()
            return AppHarness.next()
        }
        val page = open(3) as NormalWebActivity
        Steps.shows(page, "活动")
        val html = shadowOf(page.findViewById<WebView>(R.id.commonWeb)).lastLoadDataWithBaseURL
        assertTrue(html.data, html.data.contains("春季防护用品节：满1000减50"))

        // The first banner's product, its reviews, the picture of the first review.
        val product = call("goods/detail") { open(4) }
        val reviews = call("goods/comment/list") { Steps.open(product, R.id.tvGoodsEvaluate) }
        val pics = row(reviews.findViewById(R.id.recyclerView), 0).findViewById<RecyclerView>(R.id.imageRecyclerView)
        row(pics, 0).performClick()
        val viewer = AppHarness.next() as ImagePreViewActivity
        Steps.shows(viewer, "图片预览1/1")
        val photos = viewer.findViewById<ViewPager>(R.id.viewPage)
        assertEquals(1, photos.adapter!!.count)
        assertTrue(photos.getChildAt(0) is com.bm.library.PhotoView)
    }
}
