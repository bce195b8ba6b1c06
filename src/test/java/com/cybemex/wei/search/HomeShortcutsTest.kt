package com.cybemex.wei.search

import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import com.cybemex.wei.activities.brand.BrandActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.news.NewsActivity
import com.cybemex.wei.activities.promotion.PromotionActivity
import com.cybemex.wei.activities.solution.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** H4: the Home shortcuts; the gated ones send a logged-out user to login. */
@RunWith(RobolectricTestRunner::class)
class HomeShortcutsTest {
    @Test
    fun shortcutsOpenTheirScreensAndGatedOnesAskForLogin() {
        val main = home()
        assertEquals(BrandActivity::class.java, open(main.findViewById(R.id.fixedBrand)).javaClass)
        assertEquals(NewsActivity::class.java, open(main.findViewById(R.id.tvMessage)).javaClass)
        val promo = open(main.findViewById(R.id.fixedPromotion))
        assertEquals(PromotionActivity::class.java to -1, promo.javaClass to promo.intent.getIntExtra("type", 0))
        for (id in listOf(R.id.fixedSoreShop, R.id.fixedFinance, R.id.fixedSolution)) {
            val login = open(main.findViewById(id))
            assertEquals(LoginActivity::class.java to false, login.javaClass to login.intent.getBooleanExtra("flag", true))
        }
        assertEquals(0, store.requestCount("center/detail"))
    }

    @Test
    fun solutionOpensByThePlanSetting() {
        // 13800138000 has set a plan; 13900139000 has not.
        val main = home("13800138000")
        call("center/detail") { tap(main.findViewById(R.id.fixedSolution)) }
        assertEquals(CompanyUserSolutionActivity::class.java, AppHarness.next().javaClass)

        val other = home("13900139000")
        call("center/detail") { tap(other.findViewById(R.id.fixedSolution)) }
        val s = AppHarness.next()
        assertEquals(SolutionActivity::class.java, s.javaClass)
        waitFor("basic/poster")
    }
}
