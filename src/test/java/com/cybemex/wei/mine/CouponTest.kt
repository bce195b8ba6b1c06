package com.cybemex.wei.mine

import android.widget.EditText
import android.widget.TextView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.next
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.CouponDetailActivity
import com.cybemex.wei.activities.mine.VoucherCollectionCenterActivity
import com.cybemex.wei.fragments.coupon.CouponOverDueFragment
import com.cybemex.wei.fragments.coupon.CouponUnUsedFragment
import com.cybemex.wei.fragments.coupon.CouponUsedFragment
import com.cybemex.wei.mine.Steps.call
import com.cybemex.wei.mine.Steps.click
import com.cybemex.wei.mine.Steps.dialog
import com.cybemex.wei.mine.Steps.row
import com.cybemex.wei.mine.Steps.store
import com.cybemex.wei.mine.Steps.tap
import com.cybemex.wei.mine.Steps.toast
import org.junit.Assert.assertEquals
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
        val unused = texts(Steps.fragmentView(list, CouponUnUsedFragment::class.java))
        assertTrue(unused.toString(), "满100减10" in unused && "去使用" in unused && "满500减50" !in unused)
        tap(list, "已使用")
        Steps.settle()
        AppHarness.waitUntil { "满500减50" in texts(Steps.fragmentView(list, CouponUsedFragment::class.java)) }
        tap(list, "已过期")
        Steps.settle()
        AppHarness.waitUntil { "手套专享满50减5" in texts(Steps.fragmentView(list, CouponOverDueFragment::class.java)) }
        assertTrue("满100减10" !in texts(Steps.fragmentView(list, CouponOverDueFragment::class.java)))
    }

    @Test
    fun couponDetailShowsValueRulesAndValidity() {
        val list = coupons()
        tap(list, "满100减10")
        val detail = next() as CouponDetailActivity
        Steps.shows(detail, "单笔订单满100元可用，不与其他优惠叠加", "¥ 10.00")
        assertTrue(texts(detail).any { it.startsWith("有效期") })
    }

    @Test
    fun collectCouponsInTheCentreAndRedeemAnExchangeCode() {
        val main = Steps.mineTab("13700137000")
        val list = Steps.open(main, R.id.llCoupon)
        val centre = Steps.call("coupon/list") { Steps.open(list, R.id.btnBottom) } as VoucherCollectionCenterActivity
        val second = row(centre.findViewById(R.id.recyclerView), 1)
        Steps.shows(second, "满500减50", "领取")
        Steps.call("coupon/draw") { second.findViewById<TextView>(R.id.tvGetCoupon).performClick() }
        assertEquals("领取成功", toast())
        assertTrue("已领取" in texts(row(centre.findViewById(R.id.recyclerView), 1)))
        assertEquals(listOf(2), store.rowsOf("my_coupons", "13700137000").map { it["coupon_id"].asInt })

        for ((code, answer) in listOf("NOPE1" to "兑换码无效", "vip2024" to "兑换成功")) {
            click(centre, R.id.btnBottom)
            val d = dialog()
            d.findViewById<EditText>(R.id.etExchangeCode).setText(code)
            Steps.call("coupon/exchange") { d.findViewById<TextView>(R.id.tvOk).performClick() }
            assertEquals(answer, toast())
        }
        assertEquals(listOf(2, 3), store.rowsOf("my_coupons", "13700137000").map { it["coupon_id"].asInt })
        // the discount coupon shows its rate, in the list and in its detail
        val mine = call("coupon/myList") { Steps.open(main, R.id.llCoupon) }
        Steps.shows(Steps.fragmentView(mine, CouponUnUsedFragment::class.java), "会员9.5折券", "9.5折")
        tap(mine, "会员9.5折券")
        Steps.shows(next(), "9.5折")
    }
}
