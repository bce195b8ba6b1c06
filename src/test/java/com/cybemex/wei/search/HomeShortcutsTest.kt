/*
 * Checks where each Home shortcut leads. Logged out, brand, news and promotion open directly. The
 * three gated shortcuts each open login with flag false and never send center/detail. A logged-in
 * company user's solution shortcut loads center/detail and then the plan goods page.
 */
package com.cybemex.wei.search

import com.cybemex.wei.*
import com.cybemex.wei.activities.brand.BrandActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.news.NewsActivity
import com.cybemex.wei.activities.promotion.PromotionActivity
import com.cybemex.wei.activities.solution.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Home shortcuts; the gated ones send a logged-out user to login. */
class HomeShortcutsTest : AppCase() {
    @Test
    fun shortcutsOpenTheirScreensAndGatedOnesAskForLogin() {
        val main = start()
        assertEquals(BrandActivity::class.java, open(main, R.id.fixedBrand).javaClass)
        assertEquals(NewsActivity::class.java, open(main, R.id.tvMessage).javaClass)
        val promo = open(main, R.id.fixedPromotion)
        // Promotion must open with type -1; the pair makes one assertion cover class and extra.
        assertEquals(PromotionActivity::class.java to -1, promo.javaClass to promo.intent.getIntExtra("type", 0))
        for (id in listOf(R.id.fixedSoreShop, R.id.fixedFinance, R.id.fixedSolution)) {
            val login = open(main, id)
            // The default is true, so this passes only when flag is set to false.
            assertEquals(LoginActivity::class.java to false, login.javaClass to login.intent.getBooleanExtra("flag", true))
        }
        // None of the taps above reached center/detail while logged out.
        assertEquals(0, store.requestCount("center/detail"))
    }

    /** A user who has set a plan gets it (one without, the industry page: DemandFinanceSolutionTest). */
    @Test
    fun solutionOpensByThePlanSetting() {
        val main = start(COMPANY)
        call("center/detail") { tap(main, R.id.fixedSolution) }
        // The solution page is the next activity and loads company/plan/goodsList as it starts.
        assertEquals(CompanyUserSolutionActivity::class.java, call("company/plan/goodsList") { next() }.javaClass)
    }
}
