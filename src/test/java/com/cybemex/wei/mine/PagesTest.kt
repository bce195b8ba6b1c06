package com.cybemex.wei.mine

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.activities.NormalWebActivity
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.fragments.HomeFragment
import com.cybemex.wei.mine.Steps.call
import com.cybemex.wei.mine.Steps.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** W2, W3: a Home banner's HTML page and a review picture in the image viewer. (W1 and W4: ProfileTest, account.PointsTest, product.ProductDetailTest.) */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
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
        assertTrue(texts(page).toString(), "活动" in texts(page))
        val html = shadowOf(page.findViewById<WebView>(R.id.commonWeb)).lastLoadDataWithBaseURL
        assertTrue(html.data, html.data.contains("春季防护用品节：满1000减50"))

        // The first banner's product, its reviews, the picture of the first review.
        val product = call("goods/detail") { open(4) }
        val reviews = call("goods/comment/list") { Steps.open(product, R.id.tvGoodsEvaluate) }
        val pics = row(reviews.findViewById(R.id.recyclerView), 0).findViewById<RecyclerView>(R.id.imageRecyclerView)
        row(pics, 0).performClick()
        val viewer = AppHarness.next() as ImagePreViewActivity
        assertTrue(texts(viewer).toString(), "图片预览1/1" in texts(viewer))
        val photos = viewer.findViewById<ViewPager>(R.id.viewPage)
        assertEquals(1, photos.adapter!!.count)
        assertTrue(photos.getChildAt(0) is com.bm.library.PhotoView)
    }
}
