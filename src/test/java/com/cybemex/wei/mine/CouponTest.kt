/*
 * Tests the coupon screens reached from the Mine tab: the unused, used and expired tabs, a
 * coupon's detail, and the collection centre. The collection test uses account 13700137000, which
 * starts with no coupons in the store, so the drawn and exchanged ids can be checked exactly.
 */
package com.cybemex.wei.mine

import android.widget.EditText
import android.widget.TextView
import com.cybemex.wei.*
import com.cybemex.wei.activities.mine.CouponDetailActivity
import com.cybemex.wei.activities.mine.VoucherCollectionCenterActivity
import com.cybemex.wei.fragments.coupon.CouponOverDueFragment
import com.cybemex.wei.fragments.coupon.CouponUnUsedFragment
import com.cybemex.wei.fragments.coupon.CouponUsedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My coupons, using one, its details, the collection centre and exchange codes. */
class CouponTest : AppCase() {
    /**
     * The list opens inside `call`, so its first `coupon/myList` request has been made.
     */
    private fun coupons() = mine().let { call("coupon/myList") { open(it, R.id.llCoupon) } }

    @Test
    fun myCouponsByStatus() {
        val list = coupons()
        // The first tab asks for status "0", the unused coupons.
        assertEquals("0", store.lastParams("coupon/myList")["status"])
        val unused = texts(fragmentView(list, CouponUnUsedFragment::class.java))
        assertTrue(unused.toString(), "满100减10" in unused && "去使用" in unused && "满500减50" !in unused)
        tap(list, "已使用")
        // The clock is advanced after the tab change, then `waitUntil` waits for the tab's own
        // load to fill its fragment.
        later(500)
        waitUntil { "满500减50" in texts(fragmentView(list, CouponUsedFragment::class.java)) }
        tap(list, "已过期")
        later(500)
        waitUntil { "手套专享满50减5" in texts(fragmentView(list, CouponOverDueFragment::class.java)) }
        // An unused coupon does not appear among the expired ones.
        assertTrue("满100减10" !in texts(fragmentView(list, CouponOverDueFragment::class.java)))
    }

    @Test
    fun couponDetailShowsValueRulesAndValidity() {
        val list = coupons()
        tap(list, "满100减10")
        val detail = next() as CouponDetailActivity
        // The detail shows the coupon's rule and its value, formatted with two decimals.
        shows(detail, "单笔订单满100元可用，不与其他优惠叠加", "¥ 10.00")
        assertTrue(texts(detail).any { it.startsWith("有效期") })
    }

    @Test
    fun collectCouponsInTheCentreAndRedeemAnExchangeCode() {
        val main = mine("13700137000")
        val list = open(main, R.id.llCoupon)
        val centre = call("coupon/list") { open(list, R.id.btnBottom) } as VoucherCollectionCenterActivity
        // Row 1 in the centre is the 500-minus-50 coupon, still showing the collect button.
        val second = row(centre.findViewById(R.id.recyclerView), 1)
        shows(second, "满500减50", "领取")
        call("coupon/draw") { tap(second, R.id.tvGetCoupon) }
        assertEquals("领取成功", toast())
        assertTrue("已领取" in texts(row(centre.findViewById(R.id.recyclerView), 1)))
        // After drawing, the store holds coupon 2 for this account.
        assertEquals(listOf(2), store.rowsOf("my_coupons", "13700137000").map { it["coupon_id"].asInt })

        // An unknown code is refused and a valid one is accepted; both go through
        // `coupon/exchange`.
        for ((code, answer) in listOf("NOPE1" to "兑换码无效", "vip2024" to "兑换成功")) {
            tap(centre, R.id.btnBottom)
            val d = dialog()
            type(d, R.id.etExchangeCode, code)
            call("coupon/exchange") { tap(d, R.id.tvOk) }
            assertEquals(answer, toast())
        }
        // The exchange added coupon 3 after the drawn coupon 2.
        assertEquals(listOf(2, 3), store.rowsOf("my_coupons", "13700137000").map { it["coupon_id"].asInt })
        // the discount coupon shows its rate, in the list and in its detail
        val mine = call("coupon/myList") { open(main, R.id.llCoupon) }
        shows(fragmentView(mine, CouponUnUsedFragment::class.java), "会员9.5折券", "9.5折")
        tap(mine, "会员9.5折券")
        shows(next(), "9.5折")
    }
}
