package com.cybemex.wei.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.ImageView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.idle
import com.cybemex.wei.AppHarness.next
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.mine.CouponsActivity
import com.cybemex.wei.activities.mine.SettingActivity
import com.cybemex.wei.activities.mine.UserInfoActivity
import com.cybemex.wei.activities.suggestion.FeedBackActivity
import com.cybemex.wei.mine.Steps.click
import com.cybemex.wei.mine.Steps.store
import com.cybemex.wei.mine.Steps.toast
import com.cybemex.wei.mine.Steps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

/** U1-U3: the Mine tab, the profile and the settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test
    fun mineTabShowsTheAccountAndItsShortcutsOpenTheirScreens() {
        val main = Steps.mineTab()
        val shown = texts(main)
        for (t in listOf("采购王工", "13800138000", "企业用户", "华东安全防护科技有限公司", "2000.00")) assertTrue(t, t in shown)
        // Each shortcut asks for its screen.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val shortcuts = mapOf(
            "UserInfoActivity" to listOf(R.id.ivEditUserInfo, R.id.ivUserPhoto, R.id.llUserBaseInfo), "SettingActivity" to listOf(R.id.ivSetting),
            "AddressManageActivity" to listOf(R.id.llAddressManage), "MyAccountActivity" to listOf(R.id.llBalance, R.id.llMineAccount, R.id.tvBalance),
            "CouponsActivity" to listOf(R.id.llCoupon), "MyCloudWarehouseActivity" to listOf(R.id.llMineCloudRepository),
            "OrdersActivity" to listOf(R.id.llWaitePay, R.id.llWaiteOk, R.id.llWaiteSend, R.id.llWaiteReceive, R.id.llPartPay, R.id.llCompleted, R.id.llException),
            "PriceAppendixActivity" to listOf(R.id.llPriceAttach), "MyCompanyInfoActivity" to listOf(R.id.llCompanyInfo),
            "InvoiceManageActivity" to listOf(R.id.llInvoiceManage), "VipGradeWebActivity" to listOf(R.id.llVip), "FavoritesActivity" to listOf(R.id.llCollect),
            "DemandHistoryActivity" to listOf(R.id.llNeedsRecord), "ScannerActivity" to listOf(R.id.llScanner), "BillOfLadingActivity" to listOf(R.id.llBillLading),
            "PurchaseOrderActivity" to listOf(R.id.llMinePickBill), "AccountStatementActivity" to listOf(R.id.llCompareBill),
            "IntegralActivity" to listOf(R.id.llScoreShop), "BrowseFootStepsActivity" to listOf(R.id.llViewHistory),
            "GroupBuyingOrdersActivity" to listOf(R.id.llp1), "SecondKillOrdersActivity" to listOf(R.id.llp2, R.id.llp3, R.id.llp4, R.id.llp5))
        for ((screen, ids) in shortcuts) for (id in ids) {
            click(main, id)
            assertEquals(screen, app.nextStartedActivity?.component?.shortClassName?.substringAfterLast('.'))
        }
        click(main, R.id.llAgreementManage)
        assertTrue(app.nextStartedActivity.component!!.className.endsWith("ModelContractActivity"))

        // Logged out, a shortcut leads to the login screen.
        AppHarness.reset()
        val out = AppHarness.launchApp()
        click(out, R.id.llMine)
        click(out, R.id.llCoupon)
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun editProfileWithAnAlbumAvatarThenABlankNameIsRefused() {
        val main = Steps.mineTab()
        val info = Steps.open(main, R.id.ivEditUserInfo) as UserInfoActivity
        AppHarness.waitForCall("center/infoDetail")
        assertTrue("王建" in texts(info))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(info, R.id.llUserPhoto)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvChoiceFromAlbum).performClick()
        idle()
        // The album hands a picture back, then the crop app writes its result where it was asked to.
        val album = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.action)
        val picked = Uri.parse("content://com.example.gallery/p/7")
        ShadowContentResolver.registerProviderInternal("com.example.gallery", Gallery())
        shadowOf(info.contentResolver).registerInputStream(picked, ByteArrayInputStream(PNG))
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        val out = crop.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        shadowOf(info.contentResolver).registerInputStreamSupplier(out) { ByteArrayInputStream(PNG) }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        type(info, R.id.etName, "王建国")
        type(info, R.id.etNickName, "王工")
        click(info, R.id.tvSave)
        AppHarness.waitForCall("center/infoSave")
        assertEquals(1, store.requestCount("basic/upImage"))
        assertEquals("用户信息保存成功", toast())
        val u = store.user("13800138000")!!
        assertEquals("王建国", u["realname"].asString)
        assertEquals("王工", u["nickname"].asString)
        assertTrue(u["avatar"].asString.contains("static/up/"))
        // Back on the Mine tab the new nickname shows.
        AppHarness.waitForCall("center/detail", 3)
        assertTrue("王工" in texts(main))

        type(info, R.id.etName, "")
        Steps.later() // the save button ignores a second tap within a second
        click(info, R.id.tvSave)
        AppHarness.waitForCall("center/infoSave", 2)
        assertEquals("请输入姓名", toast())
        assertEquals("王建国", store.user("13800138000")!!["realname"].asString)
    }

    @Test
    fun settingsShowVersionAndCacheClearItAndOpenPrivacyAndFeedback() {
        val main = Steps.mineTab()
        val cache = java.io.File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "示例")
        cache.mkdirs()
        java.io.File(cache, "a.jpg").writeBytes(ByteArray(4096))
        val setting = Steps.open(main, R.id.ivSetting)
        val shown = texts(setting)
        assertTrue(shown.toString(), "V1.0" in shown && "4.000KB" in shown)
        click(setting, R.id.llClearCach)
        AppHarness.waitUntil { toast() == "缓存清楚成功" }
        assertTrue("0kb" in texts(setting) && !cache.exists())
        click(setting, R.id.tvPrivacy)
        val web = next() as CommonWebActivity
        assertTrue("隐私政策" in texts(web))
        val url = shadowOf(web.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl
        assertEquals("https://api.shop.example/api/user/basic/agreement/h5/102", url)
        click(setting, R.id.tvFeedBack)
        assertTrue(next() is FeedBackActivity)
    }

    /** The album app's provider: it names the type of the picture it hands back. */
    class Gallery : android.content.ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): android.database.Cursor? = null
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        val PNG: ByteArray = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    }
}
