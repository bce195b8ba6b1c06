/*
 * Covers bills of lading, a keeper's scan and write-off, the promotion centre, and two screens
 * opened straight from their launchers. Each test drives activities through the AppCase helpers
 * and reads both the views and `store`. Bills are matched by pickNo, which is built from the first
 * row of the picks table. The write-off is followed into that row and into order 9. Fragment pages
 * are reached through pageOf, which lays a pager screen out before looking its page up.
 */
package com.cybemex.wei.warehouse

import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.bean.PromotionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybemex.wei.*
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.bill.BillLadingInfoActivity
import com.cybemex.wei.activities.bill.BillOfLadingActivity
import com.cybemex.wei.activities.bill.BillOfLadingDetailActivity
import com.cybemex.wei.activities.bill.ScannerActivity
import com.cybemex.wei.activities.promotion.PromotionActivity
import com.cybemex.wei.activities.yuncang.CloudApplyShipmentActivity
import com.cybemex.wei.fragments.bill.BillPickUpFragment
import com.cybemex.wei.fragments.bill.BillUnPickUpFragment
import com.cybemex.wei.fragments.promotion.CombinationFragment
import com.cybemex.wei.fragments.promotion.SecondKillFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Bills of lading (Mine → 提货单 / 扫码) and the promotion centre (Home → 促销). */
class LadingPromotionTest : AppCase() {
    /**
     * Calls later(500) between two layout passes before searching the fragment manager. If no
     * fragment of cls is found, first throws NoSuchElementException. If the page has no view,
     * requireView throws IllegalStateException.
     */
    private fun pageOf(a: FragmentActivity, cls: Class<out Fragment>): View {
        layout(a)
        later(500)
        layout(a)
        return a.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    private fun count(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.size

    /** The number the bill's QR code carries (as the stand-in numbers bills). */
    private val pickNo get() = "TH" + store.table("picks")[0]["created_at"].asString.take(10).replace("-", "") + "00001"

    /** Bills to pick up and picked, by keyword; one bill's detail. */
    @Test
    fun billsByTabKeywordAndDetail() {
        val main = mine()
        val bills = open(main, R.id.llBillLading) as BillOfLadingActivity
        val waiting = pageOf(bills, BillUnPickUpFragment::class.java)
        waitFor("pick/list")
        val rv = waiting.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, count(rv))
        // The one waiting bill shows its number, the waiting status and its quantity, 4.
        assertTrue(texts(row(rv, 0)).containsAll(listOf(pickNo, "待提货", "4")))
        waiting.findViewById<EditText>(R.id.etSearch).setText("不存在")
        call("pick/list") { tap(waiting.findViewById<View>(R.id.tvSearch)) }
        // The waiting tab sends list_type 1 with the keyword. An unmatched keyword empties the
        // list.
        assertEquals(mapOf("list_type" to "1", "keyword" to "不存在"), store.lastParams("pick/list").filterKeys { it == "list_type" || it == "keyword" })
        assertEquals(0, count(rv))
        // Part of the goods title, 电绝缘 from 电绝缘安全帽, brings the bill back.
        waiting.findViewById<EditText>(R.id.etSearch).setText("电绝缘")
        call("pick/list") { tap(waiting.findViewById<View>(R.id.tvSearch)) }
        assertEquals(1, count(rv))

        // The tab is selected inside call, so its pick/list request, sent as list_type 2, is
        // awaited. The picked-up tab is empty.
        val done = call("pick/list") {
            bills.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
            pageOf(bills, BillPickUpFragment::class.java)
        }
        assertEquals("2", store.lastParams("pick/list")["list_type"])
        assertEquals(0, count(done.findViewById(R.id.recyclerView)))

        bills.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        pageOf(bills, BillUnPickUpFragment::class.java)
        tap(row(rv, 0).findViewById<View>(R.id.tvLookDetail))
        val detail = call("pick/detail") { next() } as BillOfLadingDetailActivity
        // From the list, the detail is requested by pick_id. After a scan it is requested by
        // pick_no instead.
        assertEquals("1", store.lastParams("pick/detail")["pick_id"])
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf(pickNo, "待提货", "刘仓管 0512-66668888", "江苏省苏州市吴中区吴中经济开发区物流园3号", "电绝缘安全帽", "数量：4")))
        // For this user the detail shows the QR code block and hides btnHx. When the keeper scans,
        // the reverse holds.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llSrcode).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnHx).visibility)
    }

    /** A warehouse keeper scans a bill (the reader's decoded text) and writes it off; others have no right. */
    @Test
    fun keeperScansAndWritesOff() {
        val member = mine("13700137000")
        tap(member, R.id.llScanner)
        assertEquals("暂无权限", toast())

        val main = mine()
        // the host's camera, which this machine lacks: declared so the served QR reader can be built
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // a code that is no bill: its detail closes itself on the stand-in's "not found"
        (open(main, R.id.llScanner) as ScannerActivity).onQRCodeRead("TH000", arrayOf())
        val unknown = call("pick/detail") { next() }
        assertTrue(unknown.isFinishing)
        val scanner = open(main, R.id.llScanner) as ScannerActivity
        // The reader callback receives the decoded text directly, and the scanner closes once it
        // has a code.
        scanner.onQRCodeRead(pickNo, arrayOf())
        assertTrue(scanner.isFinishing)
        val detail = call("pick/detail") { next() } as BillOfLadingDetailActivity
        assertEquals(pickNo, store.lastParams("pick/detail")["pick_no"])
        assertTrue(texts(detail).containsAll(listOf("扫码核销", "待提货", "苏E12345", "王建")))
        // Opened from a scan, the detail hides the QR code block and offers btnHx.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llSrcode).visibility)
        tap(detail, R.id.btnHx)
        call("pick/goOut") { tap(dialog(), R.id.tvOk) }
        assertEquals("操作成功", toast())
        // Writing off marks the bill with is_pick 1 and moves order 9 to status 7.
        assertEquals(1, store.table("picks")[0]["is_pick"].asInt)
        assertEquals(7, store.table("orders").first { it["order_id"].asInt == 9 }["status"].asInt)

        // a bill already written off is refused by the stand-in and the screen says so
        tap(detail, R.id.btnHx)
        call("pick/goOut") { tap(dialog(), R.id.tvOk) }
        assertEquals("该提货单已出库", toast())
    }

    /** A tab per valid activity type, each listing its own goods with countdowns, to product detail. */
    @Test
    fun promotionCentreTabs() {
        val main = start(COMPANY)
        val promo = call("index/getValidActivities") { open(main, R.id.fixedPromotion) } as PromotionActivity
        val radios = promo.findViewById<RadioGroup>(R.id.radioGroup)
        assertEquals(listOf("拼团", "秒杀", "限时折扣", "组合套餐", "预售"), (0 until radios.childCount).map { (radios.getChildAt(it) as TextView).text.toString() })

        tap(radios.getChildAt(1))
        // Radio 1 brings up the SecondKillFragment page. Its list fills only after its request, so
        // the test waits until it holds 2 items.
        val kill = pageOf(promo, SecondKillFragment::class.java)
        val rv = kill.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { count(rv) == 2 }
        val first = row(rv, 0)
        assertTrue(texts(first).containsAll(listOf("KN95 防尘口罩 头戴式", "1天", "23")))
        assertTrue(texts(row(rv, 1)).contains("一次性防护口罩 三层"))
        tap(first)
        val detail = next()
        assertTrue(detail is ProductDetailActivity)
        // Tapping a row opens ProductDetailActivity with goods id 4 in the id extra.
        assertEquals(4, detail.intent.getIntExtra("id", -1))
        detail.finish()

        tap(radios.getChildAt(3))
        val combo = pageOf(promo, CombinationFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { count(combo) == 1 }
        // Radio 3 moves the ViewPager2 to page 3, so radio index and page index match.
        assertEquals(3, promo.findViewById<ViewPager2>(R.id.viewPage).currentItem)
        assertEquals(listOf(1), (combo.adapter as BaseQuickAdapter<*, *>).data.map { (it as PromotionBean).goods_id })
    }

    /** The cloud and bill screens nothing launches open from their intent. */
    @Test
    fun screensNothingLaunchesOpenFromTheirIntent() {
        val main = start(COMPANY)
        // launcher starts the shipment screen directly, with no screen leading to it.
        CloudApplyShipmentActivity.launcher(main)
        val shipment = next()
        tap(shipment, R.id.llWechatPay)
        assertEquals(View.VISIBLE, shipment.findViewById<View>(R.id.ivWechatPay).visibility)
        tap(shipment, R.id.tvPayAction)
        tap(dialog(), R.id.tvOk)
        assertTrue(shipment.isFinishing)
        BillLadingInfoActivity.launcher(main)
        val info = next()
        assertTrue(texts(info).contains("提货单详情"))
        tap(info, R.id.tvConfirm)
        assertTrue(info.isFinishing)
    }
}
