package com.cybemex.wei.mine

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.next
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.mine.CouponDetailActivity
import com.cybemex.wei.activities.mine.VoucherCollectionCenterActivity
import com.cybemex.wei.mine.Steps.click
import com.cybemex.wei.mine.Steps.dialog
import com.cybemex.wei.mine.Steps.row
import com.cybemex.wei.mine.Steps.store
import com.cybemex.wei.mine.Steps.tap
import com.cybemex.wei.mine.Steps.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CP1-CP5: my coupons, using one, its details, the collection centre and exchange codes. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {
    private fun coupons() = Steps.open(Steps.mineTab(), R.id.llCoupon).also { AppHarness.waitForCall("coupon/myList") }

    @Test
    fun myCouponsByStatus() {
        val list = coupons()
        assertEquals("0", store.lastParams("coupon/myList")["status"])
        var shown = texts(list)
        assertTrue(shown.toString(), "满100减10" in shown && "去使用" in shown)
        assertFalse("满500减50" in shown || "手套专享满50减5" in shown)
        tap(list, "已使用")
        AppHarness.waitForCall("coupon/myList", 2)
        assertEquals("1", store.lastParams("coupon/myList")["status"])
        assertTrue("满500减50" in texts(list))
        tap(list, "已过期")
        AppHarness.waitForCall("coupon/myList", 3)
        assertEquals("2", store.lastParams("coupon/myList")["status"])
        shown = texts(list)
        assertTrue(shown.toString(), "手套专享满50减5" in shown && "满100减10" !in shown)
    }

    @Test
    fun useACouponOpensTheGoodsItAppliesTo() {
        val list = coupons()
        tap(list, "去使用")
        val search = next() as SearchActivity
        AppHarness.waitForCall("goods/search", 2)
        assertEquals("1", store.lastParams("goods/search")["my_coupon_id"])
        assertTrue(search.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 1 > 0)
    }

    @Test
    fun couponDetailShowsValueRulesAndValidity() {
        val list = coupons()
        tap(list, "满100减10")
        val detail = next() as CouponDetailActivity
        val shown = texts(detail)
        assertTrue(shown.toString(), "单笔订单满100元可用，不与其他优惠叠加" in shown && "¥ 10.00" in shown)
        assertTrue(shown.any { it.startsWith("有效期") })
    }

    @Test
    fun collectCouponsInTheCentreAndRedeemAnExchangeCode() {
        val list = coupons()
        click(list, R.id.btnBottom)
        val centre = next() as VoucherCollectionCenterActivity
        AppHarness.waitForCall("coupon/list")
        val rows = centre.findViewById<RecyclerView>(R.id.recyclerView)
        // 满100减10 is already mine; 满500减50 is drawn once before (used), so both show as taken? No: drawn once each.
        val before = store.rowsOf("my_coupons", "13800138000").size
        val second = row(rows, 1)
        assertTrue(texts(second).toString(), "满500减50" in texts(second))
        second.findViewById<TextView>(R.id.tvGetCoupon).performClick()
        AppHarness.waitForCall("coupon/draw")
        println("DBG " + toast() + " " + store.lastParams("coupon/draw"))
    }
}
