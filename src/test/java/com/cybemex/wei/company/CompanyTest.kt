/*
 * Drives the company and staff screens from the Mine tab and checks their effects on the store's
 * staff table. staff() finds a row by staff_id and returns null once that row is deleted or
 * unbound. The join test switches accounts with loginAs and launchApp so the company creator can
 * review the application just sent. The check_status values seen here are 1 after applying, 4
 * after a refusal and 3 after agreement. Lists are reloaded after each action, so rows are looked
 * up again rather than reused.
 */
package com.cybemex.wei.company

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.company.ApplyJoinCompanyActivity
import com.cybemex.wei.activities.company.CompanyCreateActivity
import com.cybemex.wei.activities.company.CompanySearchActivity
import com.cybemex.wei.activities.company.MyCompanyInfoActivity
import com.cybemex.wei.activities.company.MyJoinCompanyDetailActivity
import com.cybemex.wei.activities.company.StaffApplyProcessingActivity
import com.cybemex.wei.activities.company.StaffManageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Company and staff, from the Mine tab. */
class CompanyTest : AppCase() {
    /**
     * firstOrNull returns null when no row matches, which is how deletion and unbinding are
     * asserted.
     */
    private fun staff(id: Int) = store.table("staff").firstOrNull { it["staff_id"].asInt == id }

    /** A personal user finds a company (empty keyword refused) and applies; its creator refuses that and agrees another. */
    @Test
    fun personalUserAppliesAndCreatorDecides() {
        // This account has no company, so the company entry shows a dialog, and confirming it
        // opens the create screen.
        val main = mine("13900139000")
        tap(main, R.id.llCompanyInfo)
        tap(dialog(), R.id.tvOk)
        val create = next() as CompanyCreateActivity
        // Confirming with nothing filled only shows a dialog, which is dismissed before going on.
        tap(create, R.id.tvOk)
        assertTrue(texts(dialog()).isNotEmpty())
        dialog().dismiss()
        // After this tap, the same confirm button opens the search screen instead of the dialog.
        tap(create, R.id.ivCompanyAdd)
        val search = open(create, R.id.tvOk) as CompanySearchActivity

        // An empty keyword is refused on the device; a request count of 0 shows no search was
        // sent.
        tap(search, R.id.tvSearch)
        assertEquals("关键词不能为空", toast())
        assertEquals(0, store.requestCount("company/search"))
        type(search, R.id.etCompanySearch, "不存在的公司")
        call("company/search") { tap(search, R.id.tvSearch) }
        // A keyword with no match offers a create option instead of rows.
        assertTrue(texts(search).toString(), texts(search).any { it.contains("创建") })
        type(search, R.id.etCompanySearch, "华东")
        call("company/search") { tap(search, R.id.tvSearch) }
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, rv.adapter!!.itemCount)
        assertTrue(texts(search).contains("华东安全防护科技有限公司"))

        tap(row(rv, 0).findViewById<View>(R.id.tvApplyJoin))
        val apply = next() as ApplyJoinCompanyActivity
        assertTrue(texts(apply).containsAll(listOf("华东安全防护科技有限公司", "工商认证")))
        type(apply, R.id.etName, "李明")
        type(apply, R.id.etIdCardNumber, "440300199001011111")
        type(apply, R.id.etPhone, "13900139000")
        type(apply, R.id.etDepartment, "质检部")
        type(apply, R.id.etRemark, "新同事")
        // The join request stores a staff row with check_status 1, and the screen shows a
        // waiting-for-review dialog.
        call("company/join") { tap(apply, R.id.tvSubmit) }
        assertTrue(texts(dialog()).any { it.contains("正在等待审核") })
        val row = store.table("staff").last()
        assertEquals(listOf("1", "李明", "1", "质检部"), listOf("company_id", "realname", "check_status", "department").map { row[it].asString })

        // the creator: the newest application comes first; refuse it, then agree the other
        loginAs(COMPANY)
        // A fresh launch after loginAs, so the creator's screens load with the creator's session.
        val owner = launchApp()
        call("center/detail") { tap(owner, R.id.llMine) }
        val info = call("company/myCompany") { open(owner, R.id.llCompanyInfo) }
        val applies = call("company/joinApplies") { open(info, R.id.tvApplyManage) } as StaffApplyProcessingActivity
        val list = applies.findViewById<RecyclerView>(R.id.recyclerView)
        // The newest application is listed first, so row 0 is the one just submitted.
        assertTrue(texts(row(list, 0)).containsAll(listOf("李明", "审核中")))
        call("company/staff/detail") { tap(row(list, 0)) }
        assertTrue(texts(dialog()).containsAll(listOf("李明", "质检部", "新同事")))
        // Refusing reloads the list: the refused application moves to row 1 with a failed state,
        // and the other pending one rises to row 0.
        call("company/joinApplies") { call("company/staff/refuse") { tap(dialog(), R.id.tvReject) } }
        // The id comes from the row captured after the join, so the refusal is checked on that
        // exact record.
        assertEquals(4, staff(row["staff_id"].asInt)!!["check_status"].asInt)
        assertTrue(texts(row(list, 0)).containsAll(listOf("赵强", "审核中")))
        assertTrue(texts(row(list, 1)).containsAll(listOf("李明", "审核失败")))
        call("company/staff/detail") { tap(row(list, 0)) }
        // After agreeing, only one entry remains, so an agreed application leaves the list while
        // the refused one stays.
        call("company/joinApplies") { call("company/staff/agree") { tap(dialog(), R.id.tvPassed) } }
        assertEquals(3, staff(3)!!["check_status"].asInt)
        assertEquals(1, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
    }

    /** The creator sees the company with its pending dot and manages the staff list. */
    @Test
    fun creatorManagesStaff() {
        val main = mine()
        val info = call("company/myCompany") { open(main, R.id.llCompanyInfo) } as MyCompanyInfoActivity
        assertTrue(texts(info).containsAll(listOf("我创建的公司", "华东安全防护科技有限公司", "工商认证")))
        // The pending dot is shown because the seeded company has applications waiting.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.ivApplyCount).visibility)

        val manage = call("company/staff/list") { open(info, R.id.tvStaffManage) } as StaffManageActivity
        assertEquals("1", store.lastParams("company/staff/list")["company_id"])
        val letters = manage.findViewById<RecyclerView>(R.id.recyclerViewLetter)
        // Staff are grouped by first letter. There are two groups here, and the L group comes
        // first.
        assertEquals(2, letters.adapter!!.itemCount)
        val groups = manage.findViewById<RecyclerView>(R.id.recyclerViewMain)
        val lGroup = row(groups, 0)
        assertEquals("L", lGroup.findViewById<TextView>(R.id.tvFirstLetter).text.toString())
        val li = row(lGroup.findViewById(R.id.recyclerViewInner), 0)
        assertTrue(texts(li).contains("李娜"))

        // detail, then disable
        call("company/staff/detail") { tap(li.findViewById<View>(R.id.tvDetail)) }
        assertTrue(texts(dialog()).containsAll(listOf("李娜", "13700137000", "禁用")))
        // For an enabled member this button reads 禁用 and disables them, setting is_enable to 0.
        call("company/staff/list") { call("company/staff/disable") { tap(dialog(), R.id.tvClosePermission) } }
        assertEquals("禁用成功", toast())
        assertEquals(0, staff(2)!!["is_enable"].asInt)

        // permissions: grant contract signing
        val li2 = row(row(groups, 0).findViewById(R.id.recyclerViewInner), 0)
        tap(li2.findViewById<View>(R.id.tvSetPermission))
        tap(dialog(), R.id.tvContractPermission)
        call("company/staff/list") { call("company/staff/setPermission") { tap(dialog(), R.id.tvOk) } }
        assertEquals("设置成功", toast())
        assertEquals(1, staff(2)!!["is_can_contract"].asInt)
        // Both rights are checked after granting contract signing, so the payment right must also
        // read 1 afterwards.
        assertEquals(1, staff(2)!!["is_can_payment"].asInt)

        // enable again, then delete
        val li3 = row(row(groups, 0).findViewById(R.id.recyclerViewInner), 0)
        call("company/staff/detail") { tap(li3.findViewById<View>(R.id.tvDetail)) }
        // Once the member is disabled, the same button reads 启用 and re-enables them.
        assertTrue(texts(dialog()).contains("启用"))
        call("company/staff/list") { call("company/staff/enable") { tap(dialog(), R.id.tvClosePermission) } }
        assertEquals(1, staff(2)!!["is_enable"].asInt)
        val li4 = row(row(groups, 0).findViewById(R.id.recyclerViewInner), 0)
        call("company/staff/detail") { tap(li4.findViewById<View>(R.id.tvDetail)) }
        call("company/staff/list") { call("company/staff/delete") { tap(dialog(), R.id.tvDelete) } }
        assertEquals("删除成功", toast())
        assertEquals(null, staff(2))
        // The L group held only this member, so deleting them drops the letter list to one group.
        assertEquals(1, letters.adapter!!.itemCount)
    }

    /** A member reads their join record and unbinds from the company. */
    @Test
    fun memberReadsJoinRecordAndUnbinds() {
        // A member, not the creator, so the company screen shows the joined company and hides the
        // creator-only block.
        val main = mine("13700137000")
        val info = call("company/myCompany") { open(main, R.id.llCompanyInfo) }
        assertTrue(texts(info).containsAll(listOf("我加入的公司", "华东安全防护科技有限公司")))
        assertEquals(View.GONE, info.findViewById<View>(R.id.rlCompanyHas).visibility)
        val detail = call("company/unbindPreview") { open(info, R.id.llDetail) } as MyJoinCompanyDetailActivity
        assertTrue(texts(detail).containsAll(listOf("审核通过", "李娜", "采购专员")))
        tap(detail, R.id.btnBottom)
        // Unbinding removes the member's staff row and closes the detail screen.
        call("company/unbind") { tap(dialog(), R.id.tvOk) }
        assertEquals("解绑成功", toast())
        assertEquals(null, staff(2))
        assertTrue(detail.isFinishing)
    }
}
