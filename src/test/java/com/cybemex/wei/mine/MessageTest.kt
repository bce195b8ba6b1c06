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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M1-M3: the message centre, the three message lists with where a tap leads, a policy's page. */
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
        val shown = texts(centre())
        for (t in listOf("订单已发货", "本月采购返利政策", "焊接防护面罩已到货")) assertTrue(shown.toString(), t in shown)
        assertEquals(3, shown.count { it == "1" })
    }

    @Test
    fun messageListsByKindAndWhereATapLeads() {
        val centre = centre()
        val orders = list(centre, R.id.llOrderMsg)
        assertEquals("1", store.lastParams("center/message/list")["list_type"])
        assertEquals(3, orders.adapter!!.itemCount)
        assertTrue(texts(row(orders, 0)).containsAll(listOf("订单已发货", "您的订单已由圆通速递发出。")))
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
        assertEquals(MonthlyPolicyDetailActivity::class.java, tapRow(policies, 0))
        val page = next()
        val shown = texts(page)
        assertTrue(shown.toString(), "本月采购返利政策" in shown && "阅读1" in shown)
        assertEquals("https://api.shop.example/api/user/center/message/content/h5/3",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
