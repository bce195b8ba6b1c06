/*
 * Exercises invoice management: the to-be-invoiced and invoiced tabs, keyword search, applying for
 * one order or for a batch, and editing the invoice title and mailing details. The expected lists
 * are rebuilt from the store's orders for 13800138000, either through eligible() or through a
 * filter on invoice_status. orderNos reads the adapter data and checks its first row against the
 * screen. Applying sets invoice_status to 3, and invoiced orders carry 2. The fragments load their
 * lists after a delay, so tab switches and searches are followed by later or waitUntil before a
 * list is read.
 */
package com.cybemex.wei.account

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybemex.wei.activities.invoice.InvoiceManageActivity
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.fragments.invoice.InvoicedFragment
import com.cybemex.wei.fragments.invoice.ToBeInvoicedFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Invoice lists and search, applying for one order or a batch, the invoice details. */
@Config(qualifiers = "w360dp-h1200dp")
class InvoiceTest : AppCase() {
    /**
     * Opens invoice management from Mine; the screen loads order/invoiceApply/list.
     */
    private fun manage() = mine().let { call("order/invoiceApply/list") { open(it, R.id.llInvoiceManage) } } as InvoiceManageActivity

    /**
     * Finds the recycler inside the tab fragment of the given class.
     */
    private fun list(a: Activity, cls: Class<*>) = fragmentView(a, cls).findViewById<RecyclerView>(R.id.recyclerView)

    /** The order numbers the list holds (its first rows are checked on screen too). */
    private fun orderNos(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as InvoiceBean).order_no }.also { nos ->
        if (nos.isNotEmpty()) assertEquals(nos[0], row(rv, 0).findViewById<TextView>(R.id.tvOrderNo).text.toString())
    }

    /**
     * Rebuilds the to-be-invoiced set from the store: orders whose type is not 6, in status 4, 5
     * or 7, with a paid amount above 0 and an invoice_status other than 2 or 3. A missing
     * paid_amount or invoice_status counts as 0, so an order with no invoice_status qualifies but
     * one with no paid amount does not. Elvis binds tighter than !in, so the default is what gets
     * tested against the list.
     */
    private fun eligible() = store.orders("13800138000").filter { o ->
        o["order_type"].asInt != 6 && o["status"].asInt in listOf(4, 5, 7) && (o["paid_amount"]?.asDouble ?: 0.0) > 0 && o["invoice_status"]?.asInt ?: 0 !in listOf(2, 3)
    }.map { it["order_no"].asString }.toSet()

    @Test
    fun invoiceListsByTabAndSearchByOrderNumber() {
        val m = manage()
        later(500)
        val toInvoice = list(m, ToBeInvoicedFragment::class.java)
        // Compared as sets, so the order of the list is not checked.
        assertEquals(eligible(), orderNos(toInvoice).toSet())
        m.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        later(500)
        waitUntil { orderNos(list(m, InvoicedFragment::class.java)).isNotEmpty() }
        val invoiced = orderNos(list(m, InvoicedFragment::class.java))
        // The invoiced tab, by contrast, is compared in store order.
        assertEquals(store.orders("13800138000").filter { it["invoice_status"]?.asInt == 2 }.map { it["order_no"].asString }, invoiced)

        m.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        later(500)
        val no = orderNos(toInvoice).first()
        // Searching by the last three digits of the first order's number should narrow the list to
        // that order.
        type(m, R.id.etSearchInvoice, no.takeLast(3))
        call("order/invoiceApply/list") { tap(m, R.id.tvSearchInvoice) }
        // Paging parameters are dropped, so only the tab's list_type 1 and the keyword are
        // compared.
        assertEquals(mapOf("list_type" to "1", "keyword" to no.takeLast(3)), store.lastParams("order/invoiceApply/list").filterKeys { it != "page" && it != "limit" })
        later(500)
        assertEquals(listOf(no), orderNos(toInvoice))
        type(m, R.id.etSearchInvoice, "NOSUCH")
        call("order/invoiceApply/list") { tap(m, R.id.tvSearchInvoice) }
        // An unmatched keyword leaves the tab showing its empty text.
        assertTrue("暂无发票" in texts(fragmentView(m, ToBeInvoicedFragment::class.java)))
    }

    @Test
    fun applyForOneOrdersInvoice() {
        val m = manage()
        later(500)
        val toInvoice = list(m, ToBeInvoicedFragment::class.java)
        val before = orderNos(toInvoice)
        tap(row(toInvoice, 0), R.id.tvApply)
        // Confirming the dialog sends order/invoiceApply and then reloads the list, hence the
        // nested calls.
        call("order/invoiceApply/list") { call("order/invoiceApply") { tap(dialog(), R.id.tvOk) } }
        assertEquals("您的开票申请已提交，预计1～2个工作日\n完成开票", toast())
        assertEquals(3, store.order(before[0])!!["invoice_status"].asInt)
        later(500)
        // The applied order, now at invoice_status 3, drops out, and the rest keep their order.
        assertEquals(before.drop(1), orderNos(toInvoice))
    }

    @Test
    fun batchApplyRefusesAnEmptySelectionThenAppliesForAll() {
        val m = manage()
        val batch = call("order/invoiceApply/list") { open(m, R.id.tvRightText) }
        val all = eligible()
        // With nothing selected, the batch screen refuses with a toast.
        tap(batch, R.id.tvApply)
        assertEquals("请选择要开票的订单", toast())
        tap(batch, R.id.tvAllSelect)
        call("order/invoiceApply") { tap(batch, R.id.tvApply) }
        assertEquals("您的开票申请已提交，预计1～2个工作日\n完成开票", toast())
        // order_ids is comma-separated; its count matches the eligible set, and each of those
        // orders then has invoice_status 3.
        val ids = store.lastParams("order/invoiceApply")["order_ids"]!!
        assertEquals(all.size, ids.split(",").size)
        assertTrue(all.all { store.order(it)!!["invoice_status"].asInt == 3 })
    }

    @Test
    fun maintainTheInvoiceTitleAndTheMailingInfo() {
        val m = manage()
        val info = call("company/invoice/detail") { open(m, R.id.tvMaintain) }
        assertEquals("91320500MA1XXXXXX1", info.findViewById<TextView>(R.id.etTaxNo).text.toString())
        // The email field and the title-type radio are hidden while the title tab is showing.
        assertTrue(listOf(R.id.etEmail, R.id.rbInvoiceGroupTypeTt).none { info.findViewById<View>(it).isShown })
        type(info, R.id.etTaxNo, "")
        tap(info, R.id.tvSave)
        assertEquals("请输入纳税人识别号", toast())
        type(info, R.id.etTaxNo, "91320500MA1YYYYYY2")
        tap(info, R.id.tvBank)
        // The bank comes from the banks list, opened for a result; 中国建设银行 is stored as bank_id 2.
        val banks = call("basic/banks") { forResult(info) }
        tap(banks, "中国建设银行")
        handBack(info, banks)
        call("company/invoice/updateInvoice") { tap(info, R.id.tvSave) }
        assertEquals("保存成功", toast())
        // single() also asserts that saving updates the user's one invoice_infos row rather than
        // adding another.
        var row = store.rowsOf("invoice_infos", "13800138000").single()
        assertEquals("91320500MA1YYYYYY2" to 2, row["tax_no"].asString to row["bank_id"].asInt)

        info.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // After the mailing tab is selected, pending work is run before its fields are typed into;
        // the email field is shown on this tab.
        idle()
        type(info, R.id.etName, "刘会计")
        type(info, R.id.etPhoneNumber, "13811112222")
        type(info, R.id.etReceiveAddress, "苏州市竹园路209号财务部")
        assertTrue(info.findViewById<TextView>(R.id.etEmail).isShown)
        type(info, R.id.etEmail, "cw@example.com")
        call("company/invoice/updateAddress") { tap(info, R.id.tvSave) }
        assertEquals("保存成功", toast())
        row = store.rowsOf("invoice_infos", "13800138000").single()
        // Both saves write the same row, so this read sees the four mailing fields next to the tax
        // number saved before.
        assertEquals(listOf("刘会计", "13811112222", "苏州市竹园路209号财务部", "cw@example.com"), listOf("recv_name", "recv_mobile", "recv_address", "email").map { row[it].asString })
    }
}
