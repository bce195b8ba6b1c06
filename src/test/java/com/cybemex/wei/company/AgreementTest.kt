/*
 * Drives the agreement and appendix screens through their real UI under Robolectric, and checks
 * both what each screen shows and what the backend store recorded. Most tests start at contract(),
 * which opens the signed overview from the Mine screen. openRow then taps one of its seven rows
 * and returns the activity that was started. Download requests are read back from the shadowed
 * DownloadManager. The test acts as the download service itself: it copies the requested URL into
 * the screen's file path, then broadcasts completion. Permissions are granted on the application
 * shadow before any screen that needs them is opened.
 */
package com.cybemex.wei.company

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cybemex.wei.*
import com.cybemex.wei.activities.agreement.AddCustomAppendixActivity
import com.cybemex.wei.activities.agreement.AddProjectAppendixActivity
import com.cybemex.wei.activities.agreement.AgreementBackMoneyActivity
import com.cybemex.wei.activities.agreement.AgreementManageActivity
import com.cybemex.wei.activities.agreement.AgreementModel1Activity
import com.cybemex.wei.activities.agreement.AgreementModel2Activity
import com.cybemex.wei.activities.agreement.AgreementModel2UnsignedActivity
import com.cybemex.wei.activities.agreement.AgreementModel5DetailActivity
import com.cybemex.wei.activities.agreement.AgreementModel6DetailActivity
import com.cybemex.wei.activities.agreement.AgreementOnShopActivity
import com.cybemex.wei.activities.agreement.AgreementProgramActivity
import com.cybemex.wei.activities.agreement.CustomerAppendixActivity
import com.cybemex.wei.activities.agreement.ModelAgreementWebActivity
import com.cybemex.wei.activities.agreement.ModelContractActivity
import com.cybemex.wei.activities.agreement.ProjectAppendixSignedActivity
import com.cybemex.wei.activities.appendix.PriceAppendixActivity
import com.cybemex.wei.activities.company.CompanyCreateActivity
import com.cybemex.wei.activities.purchase.SwitchCompanyActivity
import com.cybemex.wei.activities.solution.CompanyUserSolutionActivity
import com.cybemex.wei.activities.solution.MineSolutionActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Agreements and appendices, from Mine → 协议管理 / 价格附件. */
class AgreementTest : AppCase() {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric has set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The default phone is the signed company account; passing another phone shows how the same
     * overview behaves for that user.
     */
    private fun contract(phone: String = "13800138000"): ModelContractActivity {
        val main = mine(phone)
        // The cast fails at once if this account lands on a different agreement screen, such as
        // the unsigned manage screen.
        val overview = call("company/agreement/detail") { open(main, R.id.llAgreementManage) } as ModelContractActivity
        // The returned row is discarded; the call only touches the first row before the caller
        // works with the list.
        row(overview.findViewById(R.id.recyclerView), 0)
        return overview
    }

    /**
     * Returns whatever next() yields after the tap, so each caller casts to the screen it expects.
     */
    private fun openRow(a: Activity, position: Int): Activity {
        tap(row(a.findViewById(R.id.recyclerView), position))
        return next()
    }

    /** The last request the context's download service was handed. */
    private fun lastDownload(c: android.content.Context) = shadowOf(c.getSystemService(DownloadManager::class.java)).run {
        (0L..requestCount.toLong()).mapNotNull { getRequest(it) }.last()
    }

    /**
     * Counts the adapter's data list rather than laid-out children, so rows off screen are counted
     * too. The cast fails if the list does not use a BaseQuickAdapter.
     */
    private fun items(a: Activity) = (a.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size

    /** An unsigned user contacts customer service and sees the standard. */
    @Test
    fun unsignedUserContactsAndSeesTheStandard() {
        // Granted before any tap, so the contact flow can reach the dial intent without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // This account has no signed contract, so the same agreement entry opens
        // AgreementManageActivity instead of the overview.
        val main = mine("13900139000")
        val manage = call("company/agreement/detail") { open(main, R.id.llAgreementManage) } as AgreementManageActivity
        tap(manage, R.id.tvContactCustomServer)
        // The dialog must show both the service number and its confirm label before it is
        // confirmed.
        assertTrue(texts(dialog()).containsAll(listOf("400-800-1234", "确定")))
        tap(dialog(), R.id.tvOk)
        // nextStartedActivity takes the queued intent off the shadow, so the later dial check sees
        // only the second dial.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.data.toString())

        // Same request path as the entry screen, but for an unsigned user this button opens the
        // standard contract with its bottom contact bar visible.
        val standard = call("company/agreement/detail") { open(manage, R.id.tvSeeContractStandard) } as ModelContractActivity
        assertEquals(View.VISIBLE, standard.findViewById<View>(R.id.llBottom).visibility)
        tap(standard, R.id.tvContactSaleMan)
        tap(dialog(), R.id.tvOk)
        assertEquals("tel:13912345678", shadowOf(app).nextStartedActivity.data.toString())
        // Row 1 of the standard opens the unsigned detail, which lists six items.
        val unsigned = openRow(standard, 1) as AgreementModel2UnsignedActivity
        assertEquals(6, items(unsigned))
    }

    /** The signed overview, the agreement PDF downloaded from the stand-in, the price list. */
    @Test
    fun signedOverviewPdfAndPriceList() {
        // Storage permissions are needed for the PDF download and for the copy handed to the
        // viewer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val overview = contract()
        // Seven rows. The tests below use indexes 0 to 6: PDF, price list, end customers,
        // projects, shelf, rebate and plan.
        assertEquals(7, items(overview))
        assertTrue(texts(overview).containsAll(listOf("中台协议", "附录6方案附录", "V2.1")))
        // Only the prefix of the expiry line is checked, so the exact date held in the store does
        // not matter.
        assertTrue(texts(overview).any { it.startsWith("签约到期时间：20") })

        // Opening row 0 queues a download at once, so the request can be read without any further
        // tap.
        val pdf = openRow(overview, 0) as ModelAgreementWebActivity
        val request = shadowOf(lastDownload(pdf))
        // Built from the backend's base URL, so the request has to point at the server the test
        // runs.
        assertEquals(backend.baseUrl() + "static/doc/contract.pdf", request.uri.toString())
        // the download service of the host: fetch what was asked into the destination, then tell the app
        val file = File(pdf.filePath)
        // The destination's directories may not exist in the sandbox. The !! fails if filePath has
        // no parent directory.
        file.parentFile!!.mkdirs()
        // The bytes come from the same URL the app requested, so the file holds exactly what the
        // backend serves.
        file.writeBytes(URL(request.uri.toString()).readBytes())
        // The broadcast tells the screen that the download finished. idle() runs the looper so its
        // receiver handles it before the check.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        assertTrue(file.readText().startsWith("%PDF"))
        // The bottom button requests the same URI again, this time through the application
        // context, which is why lastDownload reads from app.
        tap(pdf, R.id.btnBottom)
        assertEquals(request.uri, shadowOf(lastDownload(app)).uri)
        // the copy is done: the viewer opens from the application, in a task of its own (as on a
        // device, the app's external files lie under the external storage its file provider shares)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(pdf.filePath.substringBefore("/Android/")))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        // The viewer is started from the application context, so the started intent must carry
        // FLAG_ACTIVITY_NEW_TASK. It is tested with a bitwise and.
        assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Finishing the PDF screen returns to the overview, so the next row tap starts from there.
        pdf.finish()

        val price = call("company/price/product/list") { openRow(overview, 1) } as AgreementModel2Activity
        assertEquals(5, items(price))
        // Only the type of the started screen is checked for row 6.
        assertTrue(call("company/plan/industriesTree") { openRow(overview, 6) } is CompanyUserSolutionActivity)
    }

    /** The agreement PDF refused for a member without contract rights. */
    @Test
    fun memberWithoutContractRightsGetsNoPdf() {
        // This member lacks the contract right. The tap on row 0 is refused with a toast and no
        // screen is expected.
        val overview = contract("13700137000")
        tap(row(overview.findViewById(R.id.recyclerView), 0))
        assertEquals("暂无权限，请联系管理员", toast())
    }

    /** End-customer protection list: a blank name is refused, one is added, one deleted. */
    @Test
    fun customerAppendixAddAndDelete() {
        val list = call("company/customer/list") { openRow(contract(), 2) } as CustomerAppendixActivity
        assertEquals(2, items(list))
        val add = open(list, R.id.bottomBtn) as AddCustomAppendixActivity
        // A name made only of spaces is refused like an empty one.
        type(add, R.id.etInput, "  ")
        tap(add, R.id.bottomBtn)
        assertEquals("请输入终端名称", toast())
        type(add, R.id.etInput, "常州精密模具有限公司")
        // Wrapped in the create request; the screen then toasts and finishes by itself.
        call("company/customer/create") { tap(add, R.id.bottomBtn) }
        assertEquals("添加成功", toast())
        assertTrue(add.isFinishing)
        // Returning to the list reloads it, so the count goes from 2 to 3.
        call("company/customer/list") { comeBack(list) }
        assertEquals(3, items(list))
        assertTrue(texts(list).contains("常州精密模具有限公司"))
        // Row 0 holds customer_id 1, not the new entry: after the delete the store still has the
        // new name, appended after the surviving seed.
        tap(row(list.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.ivDelete))
        call("company/customer/delete") { tap(dialog(), R.id.tvOk) }
        assertEquals("1", store.lastParams("company/customer/delete")["customer_id"])
        assertEquals(2, items(list))
        assertEquals(listOf("无锡新材料科技有限公司", "常州精密模具有限公司"), store.table("customers").map { it["company_name"].asString })
    }

    /** Project appendix: checks in order, create with a picked type, detail goods, delete. */
    @Test
    fun projectAppendixAddDetailDelete() {
        val list = call("company/project/list") { openRow(contract(), 3) } as ProjectAppendixSignedActivity
        assertEquals(1, items(list))
        val add = open(list, R.id.btnBottom) as AddProjectAppendixActivity
        // Checks run in a fixed order: number, type, budget, name. Each tap with one more field
        // filled reveals the next message.
        tap(add, R.id.bottomBtn)
        assertEquals("请输入项目编号", toast())
        type(add, R.id.etProjectNo, "XM2024002")
        tap(add, R.id.bottomBtn)
        assertEquals("请选择项目类型", toast())
        tap(add, R.id.tvChoiceProjectType)
        // The second option is shown as 项目采购 and stored as type "2": the stored code is the index
        // plus one.
        pick(1)
        assertEquals("项目采购", add.findViewById<TextView>(R.id.tvChoiceProjectType).text.toString())
        tap(add, R.id.bottomBtn)
        assertEquals("请输入项目预算", toast())
        type(add, R.id.etProjectPreCost, "80000")
        tap(add, R.id.bottomBtn)
        assertEquals("请输入项目名称", toast())
        type(add, R.id.etProjectName, "焊装线改造")
        type(add, R.id.etProjectIntro, "焊装线防护升级")
        // Create comes first, then the list reloads, hence the nested request paths.
        call("company/project/list") { call("company/project/create") { tap(add, R.id.bottomBtn) } }
        assertEquals("创建成功", toast())
        assertTrue(add.isFinishing)
        val created = store.table("projects").last()
        assertEquals(listOf("XM2024002", "2", "80000", "焊装线改造"), listOf("project_no", "type", "advance_amount", "project_name").map { created[it].asString })
        assertEquals(2, items(list))

        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // New projects are listed first, so row 1 is the seeded project with the framework type
        // and row 0 is the one just created.
        tap(row(rv, 1).findViewById<View>(R.id.tvDetail))
        val detail = next() as AgreementModel5DetailActivity
        // The detail loads its goods after it starts, so the test waits for that request before
        // reading.
        waitFor("company/project/product/list")
        assertTrue(texts(detail).containsAll(listOf("项目名称：厂区防疫采购项目", "项目附录编号：SYS0001", "项目类型：框架协议")))
        assertEquals(2, items(detail))
        // Finishing this detail keeps next() from returning the previous screen.
        detail.finish()
        tap(row(rv, 0).findViewById<View>(R.id.tvDetail))
        assertTrue(texts(next()).contains("项目类型：项目采购"))

        // Row 0, the new project, is deleted, which leaves only the seeded number in the store.
        tap(row(rv, 0).findViewById<View>(R.id.tvDelete))
        call("company/project/list") { call("company/project/delete") { tap(dialog(), R.id.tvOk) } }
        assertEquals(listOf("XM2024001"), store.table("projects").map { it["project_no"].asString })
        assertEquals(1, items(list))
    }

    /** Shelf appendix: two tabs, add (checks), modify the company (checks), swipe delete. */
    @Test
    fun shelfAppendixTabsAddModifyDelete() {
        val shelf = call("company/shelf/product/list") { openRow(contract(), 4) } as AgreementOnShopActivity
        assertTrue(texts(shelf).containsAll(listOf("防静电工作服", "华东安防", "安全帽、口罩、手套")))
        val tabs = shelf.findViewById<TabLayout>(R.id.tabLayout)
        // Selecting tab index 1 sends type "2", so the tab index plus one is the type.
        call("company/shelf/product/list") { tabs.getTabAt(1)!!.select() }
        assertEquals("2", store.lastParams("company/shelf/product/list")["type"])
        assertTrue(texts(shelf).contains("反光背心"))

        // Added while the second tab is selected, so the new item is stored with type "2".
        val add = open(shelf, R.id.btnBottom)
        type(add, R.id.et1, "手部防护")
        type(add, R.id.et2, "防割手套")
        tap(add, R.id.btnSave)
        assertEquals("请输入型号", toast())
        // The price typed as 28.5 is stored as 28.50, with two decimals.
        listOf(R.id.et3 to "HD-G05", R.id.et4 to "华东安防", R.id.et5 to "45", R.id.et6 to "28.5").forEach { type(add, it.first, it.second) }
        call("company/shelf/product/list") { call("company/shelf/product/create") { tap(add, R.id.btnSave) } }
        assertEquals("创建成功", toast())
        val created = store.table("shelves").last()
        assertEquals(listOf("2", "防割手套", "HD-G05", "华东安防", "28.50"), listOf("type", "name", "model_no", "brand_name", "purchase_price").map { created[it].asString })
        // The second tab shows its one seeded item plus the new one.
        assertEquals(2, items(shelf))

        // Swipe delete needs no dialog. With no call wrapper, the test waits for the delete
        // request itself. Row 0 is the new item, which the store no longer holds.
        tap(row(shelf.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.tv_delete))
        waitFor("company/shelf/product/delete")
        assertEquals("删除成功", toast())
        assertEquals(listOf("防静电工作服", "反光背心"), store.table("shelves").map { it["name"].asString })

        val modify = open(shelf, R.id.tv1)
        type(modify, R.id.etPdBrand, "华东")
        // Only the brand is filled, so the company introduction is the first thing refused.
        tap(modify, R.id.btnSave)
        assertEquals("请输入公司介绍", toast())
        type(modify, R.id.etCompanyIntro, "劳保集采服务商")
        type(modify, R.id.etMain, "手套、防护服")
        call("company/shelf/product/list") { call("company/shelf/updateCompany") { tap(modify, R.id.btnSave) } }
        assertEquals("更新成功", toast())
        // The updated introduction and main products appear on the shelf screen after its list
        // reloads.
        assertTrue(texts(shelf).containsAll(listOf("劳保集采服务商", "手套、防护服")))
    }

    /** Rebate tiers from the delivered amount. */
    @Test
    fun rebateTiers() {
        val rebate = call("company/rebate/detail") { openRow(contract(), 5) } as AgreementBackMoneyActivity
        val t = texts(rebate)
        // The list of texts is the failure message, so a failed check prints everything the screen
        // showed.
        assertTrue(t.toString(), t.containsAll(listOf("1%", "0-100000", "100000.00")))
    }

    /** Price appendix goods by brand tab and keyword; a user without company is sent to create one. */
    @Test
    fun priceAppendixByBrandAndKeyword() {
        val main = mine()
        val price = call("company/price/goods/list") { open(main, R.id.llPriceAttach) } as PriceAppendixActivity
        val total = price.findViewById<TextView>(R.id.tvTotalCount)
        // One pair compares the request's brand_id with the shown total: the first tab sends brand
        // "1" and shows 3 goods.
        assertEquals("1" to "3", store.lastParams("company/price/goods/list")["brand_id"] to total.text.toString())
        later()
        call("company/price/goods/list") { price.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select() }
        assertEquals("2" to "3", store.lastParams("company/price/goods/list")["brand_id"] to total.text.toString())
        price.findViewById<EditText>(R.id.etSearch).setText("面罩")
        // setText alone sends nothing; the search action sends a request that keeps the current
        // brand_id "2" and adds the keyword.
        call("company/price/goods/list") { price.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals(mapOf("brand_id" to "2", "keyword" to "面罩"), store.lastParams("company/price/goods/list").filterKeys { it == "brand_id" || it == "keyword" })
        assertEquals("1", total.text.toString())

        // An account without a company: the price entry shows a dialog, and confirming it opens
        // the company creation screen.
        val other = mine("13900139000")
        tap(other, R.id.llPriceAttach)
        tap(dialog(), R.id.tvOk)
        assertTrue(next() is CompanyCreateActivity)
    }

    /** The agreement screens nothing launches open from their intent (AgreementModel1 also saves the file). */
    @Test
    fun screensNothingLaunchesOpenFromTheirIntent() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = start(COMPANY)
        val url = backend.baseUrl() + "static/doc/contract.pdf"
        // These launchers are called directly with the main activity as context, because nothing
        // in the UI opens these screens.
        AgreementModel1Activity.launcher(main, url)
        val model1 = next()
        assertTrue(texts(model1).contains("中台协议"))
        tap(model1, R.id.btnBottom)
        assertEquals(url, shadowOf(lastDownload(app)).uri.toString())
        AgreementModel6DetailActivity.launcher(main)
        assertTrue(texts(next()).contains("项目附录详情"))
        AgreementProgramActivity.launcher(main)
        // The program screen shows no text at all.
        assertEquals(emptyList<String>(), texts(next()))
        MineSolutionActivity.launcher(main)
        assertEquals(listOf("返回", "我的方案", "去选择"), texts(next()))
        // This screen is started with a plain intent rather than a launcher.
        main.startActivity(Intent(main, SwitchCompanyActivity::class.java))
        val switch = next()
        tap(row(switch.findViewById(R.id.recyclerView), 1))
        // Tapping row 1 finishes the switch screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(switch).resultCode)
    }
}
