/*
 * Drives the account screens from the Mine page and checks both what they show and what the store
 * recorded. Each test walks one flow: the tabs of the transaction list, the bank card list and add
 * form, recharge by three payment types, withdrawal, the dated statement and the VIP grade. Steps
 * that reach the server are wrapped in call with the endpoint they should hit. Assertions then
 * read store.lastParams or the stored user row, so later checks in a test rely on the state that
 * earlier steps wrote.
 */
package com.cybemex.wei.account

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.account.AddNewBankCardActivity
import com.cybemex.wei.activities.account.BankCardListActivity
import com.cybemex.wei.activities.account.RechargeActivity
import com.cybemex.wei.activities.account.WithDrawalActivity
import com.cybemex.wei.host.AlipayHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account, bank cards, recharge, withdrawal, the statement and the VIP grade. */
@Config(qualifiers = "w360dp-h1200dp")
class AccountTest : AppCase() {
    /**
     * Opens Mine for the given phone, then the balance row, which loads center/trade/list; the
     * account screen is returned for further taps.
     */
    private fun account(phone: String = COMPANY) = mine(phone).let { call("center/trade/list") { open(it, R.id.llBalance) } }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Reads the stored user row afresh on each call, so balance checks see what the last request
     * wrote; !! fails the test if that user is absent.
     */
    private fun user() = store.user("13800138000")!!

    @Test
    fun accountShowsBalancesAndTransactionsByTabAndExplainsTheFrozenAmount() {
        val acc = account()
        shows(acc, "2000.00", "50000.00", "账户充值", "订单支付", "余额提现", "+1000.00")
        // The all tab lists three transactions; the withdrawal tab then sends list_type 2 and
        // narrows the list to the single withdrawal row.
        assertEquals(3, rows(acc).adapter!!.itemCount)
        call("center/trade/list") { tap(acc, R.id.tvTiXianRecorder) }
        assertEquals("2", store.lastParams("center/trade/list")["list_type"])
        assertEquals(1, rows(acc).adapter!!.itemCount)
        assertTrue("余额提现" in texts(row(rows(acc), 0)))
        // The frozen amount row answers with an explanatory dialog rather than a request.
        tap(acc, R.id.llDongJie)
        assertTrue(text(dialog(), R.id.tvContent).startsWith("冻结金额是指"))
    }

    @Test
    fun bankCardsAreListedAndOneIsDeleted() {
        val acc = account()
        // The title's right-hand text opens the card list, which loads bank/myList.
        val cards = call("bank/myList") { open(acc, R.id.tvRightText) } as BankCardListActivity
        val first = row(rows(cards), 0)
        shows(first, "中国工商银行", "**** **** **** 1234")
        tap(first, R.id.ivDeleteCard)
        // Deletion happens only after the dialog is confirmed; the card then leaves both the store
        // and the list, which shows its empty text.
        call("bank/delete") { tap(dialog(), R.id.tvOk) }
        assertEquals("删除成功", toast())
        assertTrue(store.rowsOf("bank_cards", "13800138000").isEmpty())
        assertTrue("暂无银行卡" in texts(cards))
    }

    @Test
    fun addABankCardAfterEachMissingFieldIsRefused() {
        val acc = account()
        val cards = call("bank/myList") { open(acc, R.id.tvRightText) }
        val add = open(cards, R.id.btnBottom) as AddNewBankCardActivity
        tap(add, R.id.btSave)
        assertEquals("请选择所属银行", toast())
        tap(add, R.id.llAddBankCard)
        // The bank picker is opened for a result; handBack returns the tapped bank to the add
        // form, which then shows its name.
        val banks = call("basic/banks") { forResult(add) }
        tap(banks, "招商银行")
        handBack(add, banks)
        assertEquals("招商银行", add.findViewById<TextView>(R.id.tvAddBank).text.toString())
        tap(add, R.id.btSave)
        assertEquals("请输入银行卡号", toast())
        type(add, R.id.etBankCardNumber, "6225880012345678")
        tap(add, R.id.btSave)
        assertEquals("请输入银行账户真实姓名", toast())
        type(add, R.id.etRealName, "王建")
        type(add, R.id.etBankAddress, "苏州分行")
        // Creating the card is followed by a reload of bank/myList, so the create call sits inside
        // the list call, and the card list grows from one row to two.
        call("bank/myList") { call("bank/create") { tap(add, R.id.btSave) } }
        assertEquals("银行卡添加成功", toast())
        val added = store.rowsOf("bank_cards", "13800138000").last()
        // 招商银行 is stored as bank_id 4.
        assertEquals(4, added["bank_id"].asInt)
        assertEquals("6225880012345678", added["bank_card_no"].asString)
        assertEquals(2, rows(cards).adapter!!.itemCount)
    }

    @Test
    fun rechargeThroughAlipayAndWechatWhoseAbsentAppsAnswerUnpaid() {
        val acc = account()
        val pay = open(acc, R.id.tvRecharge) as RechargeActivity
        // An empty amount and zero are both refused with the same toast.
        for (bad in listOf("", "0")) {
            type(pay, R.id.etMoney, bad)
            tap(pay, R.id.tvRecharge)
            assertEquals("请输入要充值的金额", toast())
        }
        // Alipay (the default): the missing cashier answers unpaid.
        type(pay, R.id.etMoney, "100")
        call("center/recharge") { tap(pay, R.id.tvRecharge) }
        waitUntil { toast() == "支付失败" }
        // Alipay is payment_type 100; the amount reaches the server as typed, while the cashier
        // request carries it with two decimals, so 100 becomes 100.00.
        assertEquals(mapOf("amount" to "100", "payment_type" to "100"), store.lastParams("center/recharge"))
        assertTrue(AlipayHost.requests.single().contains("total_amount=100.00"))
        // An unpaid answer leaves the balance at 2000 and keeps the recharge screen open.
        assertEquals(2000.0, user()["balance"].asDouble, 0.001)
        assertFalse(pay.isFinishing)

        // Paid this time (test only): the balance grows and the account page reloads.
        AlipayHost.payer = { store.markRecharged(Regex("out_trade_no=([^&]+)").find(it)!!.groupValues[1]) }
        type(pay, R.id.etMoney, "12")
        // A paid recharge finishes the screen and reloads the account list: 2000 + 12 gives the
        // 2012.00 shown.
        call("center/trade/list") { tap(pay, R.id.tvRecharge) }
        assertEquals("支付成功", toast())
        assertTrue(pay.isFinishing)
        assertEquals(2012.0, user()["balance"].asDouble, 0.001)
        assertTrue("2012.00" in texts(acc))

        // WeChat: the phone has no WeChat app.
        val again = open(acc, R.id.tvRecharge)
        tap(again, R.id.llWechatPay)
        type(again, R.id.etMoney, "50")
        call("center/recharge") { tap(again, R.id.tvRecharge) }
        // WeChat is payment_type 101; the recharge request is still sent before the missing client
        // is reported.
        assertEquals("101", store.lastParams("center/recharge")["payment_type"])
        assertEquals("您还未安装微信客户端", toast())
        // Bank transfer: the server answers that it is not open.
        tap(again, R.id.llBankPay)
        call("center/recharge") { tap(again, R.id.tvRecharge) }
        // Bank transfer is payment_type -1, and the server's refusal comes back as a toast.
        assertEquals("-1", store.lastParams("center/recharge")["payment_type"])
        assertEquals("该支付方式暂未开通", toast())
    }

    @Test
    fun withdrawToTheFirstCardOrBeAskedToBindOne() {
        val acc = account()
        val w = call("bank/myList") { open(acc, R.id.tvTiXian) } as WithDrawalActivity
        shows(w, "可用余额 ¥2000.00", "中国工商银行(**** **** **** 1234)")
        // First an empty amount, then the all-amount button; each attempt confirms the dialog and
        // reads the toast that follows.
        for ((fill, answer) in listOf<Pair<() -> Unit, String>>({ type(w, R.id.etMoney, "") } to "请输入正确的提现金额",
                { tap(w, R.id.tvAllDrawal) } to "提现申请已提交")) {
            fill()
            tap(w, R.id.btWithDrawal)
            call("withdraw/create") { tap(dialog(), R.id.tvOk) }
            assertEquals(answer, toast())
        }
        // The all button fills in the whole 2000.00 balance, and the first card, my_bank_id 1, is
        // used.
        assertEquals(mapOf("my_bank_id" to "1", "amount" to "2000.00"), store.lastParams("withdraw/create"))
        // After the request the balance is 0 and frozen_balance is 2000.
        assertEquals(0.0, user()["balance"].asDouble, 0.001)
        assertEquals(2000.0, user()["frozen_balance"].asDouble, 0.001)

        // No card: the bind dialog leads to the card list.
        val other = account("13900139000")
        // With no card, the withdrawal button loads bank/myList and shows a bind dialog instead of
        // opening the withdrawal screen.
        call("bank/myList") { tap(other, R.id.tvTiXian) }
        assertEquals("您未绑定银行卡，无法提现，请绑定银行卡后操作提现", text(dialog(), R.id.tvContent))
        assertTrue(open(dialog(), R.id.tvOk) is BankCardListActivity)
    }

    @Test
    fun statementForAPickedDateRange() {
        // The statement opens from Mine and loads center/bill/list; with no range picked, both
        // totals match.
        val st = mine().let { call("center/bill/list") { open(it, R.id.llCompareBill) } }
        val all = st.findViewById<TextView>(R.id.tvFirtMoney).text.toString()
        assertEquals(all, st.findViewById<TextView>(R.id.tvSecondMoney).text.toString())
        assertTrue(rows(st).adapter!!.itemCount > 1)
        assertTrue(texts(rows(st)).containsAll(listOf("支付方式：线上支付", "支付方式：线下支付")))
        tap(st, R.id.tvFilterTime)
        val d = dialog()
        val cal = d.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
        // Two swipes move the calendar back two months, then days 1 and 2 are picked as the start
        // and the end.
        swipeBack(cal); swipeBack(cal)
        for (day in listOf(1, 2)) tap(cal, day.toString())
        call("center/bill/list") { tap(d, R.id.tvOk) }
        val p = store.lastParams("center/bill/list")
        // The range is the first and second day of the month two months back; it is sent as ISO
        // dates and shown joined by " -- ".
        val first = java.time.LocalDate.now().minusMonths(2).withDayOfMonth(1)
        assertEquals(listOf("$first", "${first.plusDays(1)}"), listOf(p["start_date"], p["end_date"]))
        assertEquals("${p["start_date"]} -- ${p["end_date"]}", st.findViewById<TextView>(R.id.tvFilterTime).text.toString())
        // No bills fall in that range, so the second total drops to 0.00 while the first keeps the
        // overall total.
        assertEquals("0.00", st.findViewById<TextView>(R.id.tvSecondMoney).text.toString())
        assertEquals(all, st.findViewById<TextView>(R.id.tvFirtMoney).text.toString())
        assertEquals(1, rows(st).adapter!!.itemCount) // the empty view
    }

    @Test
    fun vipGradeShowsTheShareOfTheNextGradeAchieved() {
        // Each triple holds a phone, the remaining-amount text and the progress bar value; the
        // second user has made no progress, so the bar shows 0.
        for ((phone, desc, progress) in listOf(Triple("13800138000", "距离下一等级还需发货29748.5", 40), Triple("13900139000", "距离下一等级还需发货10000.0", 0))) {
            val vip = mine(phone).let { call("center/grades") { open(it, R.id.llVip) } }
            assertEquals(desc, vip.findViewById<TextView>(R.id.tvDesc).text.toString())
            assertEquals(progress, vip.findViewById<ProgressBar>(R.id.progressBar).progress)
            // Both users load the same grade agreement page, number 103.
            assertEquals("https://api.shop.example/api/user/basic/agreement/h5/103", shadowOf(vip.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }
}
