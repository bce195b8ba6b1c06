/*
 * Tests the Mine tab's account display and shortcuts, editing the profile with a new avatar, the
 * settings screen and feedback. The avatar tests stand in for outside apps: `choosePicture` taps
 * the avatar and a source in the dialog and returns the intent the app sent, the test answers that
 * intent, and `crop` then answers the crop request the app sends next. Feedback is refused field
 * by field and then shows up in the records tab.
 */
package com.cybemex.wei.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.cybemex.wei.*
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.mine.UserInfoActivity
import com.cybemex.wei.activities.suggestion.FeedBackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.io.ByteArrayInputStream
import com.cybemex.wei.fragments.suggestion.FeedBackFragment
import com.cybemex.wei.fragments.suggestion.FeedBackRecordListFragment

/** The Mine tab, the profile, the settings; feedback from the settings and my records. */
class ProfileTest : AppCase() {
    @Test
    fun mineTabShowsTheAccountAndItsShortcutsOpenTheirScreens() {
        val main = mine()
        shows(main, "采购王工", "13800138000", "企业用户", "华东安全防护科技有限公司", "2000.00")
        // Each shortcut asks for its screen.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each entry reads Screen=ids, with entries split by ';' and ids by spaces; every id's tap
        // must start ScreenActivity.
        val shortcuts = "UserInfo=ivEditUserInfo ivUserPhoto llUserBaseInfo;Setting=ivSetting;AddressManage=llAddressManage;" +
            "MyAccount=llBalance llMineAccount tvBalance;Coupons=llCoupon;MyCloudWarehouse=llMineCloudRepository;" +
            "Orders=llWaitePay llWaiteOk llWaiteSend llWaiteReceive llPartPay llCompleted llException;PriceAppendix=llPriceAttach;" +
            "MyCompanyInfo=llCompanyInfo;ModelContract=llAgreementManage;InvoiceManage=llInvoiceManage;VipGradeWeb=llVip;" +
            "Favorites=llCollect;DemandHistory=llNeedsRecord;Scanner=llScanner;BillOfLading=llBillLading;PurchaseOrder=llMinePickBill;" +
            "AccountStatement=llCompareBill;Integral=llScoreShop;BrowseFootSteps=llViewHistory;GroupBuyingOrders=llp1;SecondKillOrders=llp2 llp3 llp4 llp5"
        for ((screen, ids) in shortcuts.split(";").map { it.split("=") }) for (id in ids.split(" ")) {
            // `getIdentifier` turns the id name from the string into a view id.
            tap(main, main.resources.getIdentifier(id, "id", main.packageName))
            // `nextStartedActivity` consumes each intent, so every tap is checked on its own; the
            // id is the failure message.
            assertEquals(id, screen + "Activity", app.nextStartedActivity?.component?.className?.substringAfterLast('.'))
        }

        // Logged out, a shortcut leads to the login screen.
        val out = mine(null)
        tap(out, R.id.llCoupon)
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
    }

    /** The crop screen the app asked for writes its picture where it was told to, and returns. */
    private fun crop(info: Activity) {
        // The crop request is the next activity started for a result.
        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The output URI is where the app expects the cropped picture.
        val out = crop.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The content resolver serves PNG bytes for that URI.
        shadowOf(info.contentResolver).registerInputStreamSupplier(out) { ByteArrayInputStream(PNG) }
        // The crop app writes its output where the media store keeps that entry.
        com.blankj.utilcode.util.UriUtils.uri2File(out)!!.apply { parentFile!!.mkdirs() }.writeBytes(PNG)
        // A RESULT_OK answer sends control back into the app's result handling, which goes on to
        // upload.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
    }

    private fun choosePicture(info: Activity, source: Int): Intent {
        tap(info, R.id.llUserPhoto)
        tap(dialog(), source)
        return shadowOf(info).nextStartedActivityForResult.intent
    }

    @Test
    fun editProfileWithACameraAvatarThenABlankNameIsRefused() {
        val main = mine()
        val info = call("center/infoDetail") { open(main, R.id.ivEditUserInfo) } as UserInfoActivity
        assertTrue("王建" in texts(info))
        // The user allowed camera and storage before.
        grantStorage()
        // The camera writes its photo to the file the app named, then the crop screen runs.
        val camera = choosePicture(info, R.id.tvTakePhoto)
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = camera.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The PNG is written under Pictures/示例 with the URI's last segment, where the app reads
        // the camera photo from.
        java.io.File(info.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "示例/" + photo.lastPathSegment).writeBytes(PNG)
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null)
        crop(info)
        type(info, R.id.etName, "王建国")
        type(info, R.id.etNickName, "王工")
        call("center/infoSave") { tap(info, R.id.tvSave) }
        // The cropped avatar was uploaded exactly once.
        assertEquals(1, store.requestCount("basic/upImage"))
        assertEquals("用户信息保存成功", toast())
        val u = store.user("13800138000")!!
        assertEquals("王建国", u["realname"].asString)
        assertEquals("王工", u["nickname"].asString)
        // The saved avatar is a path on the upload server.
        assertTrue(u["avatar"].asString.contains("static/up/"))
        // Back on the Mine tab the new nickname shows.
        waitFor("center/detail", 3)
        assertTrue("王工" in texts(main))

        // From the album this time, and the name left blank: refused.
        val album = choosePicture(info, R.id.tvChoiceFromAlbum)
        // The album source asks the system document picker for a file.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.action)
        val picked = Uri.parse("content://com.example.gallery/p/7")
        // The provider registered here tells the app that the picked URI is a PNG.
        ShadowContentResolver.registerProviderInternal("com.example.gallery", Gallery())
        shadowOf(info.contentResolver).registerInputStream(picked, ByteArrayInputStream(PNG))
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, Intent().setData(picked))
        crop(info)
        // Clearing the name makes the save fail on the device.
        type(info, R.id.etName, "")
        call("center/infoSave") { tap(info, R.id.tvSave) }
        assertEquals("请输入姓名", toast())
        // The name saved earlier stays on the server.
        assertEquals("王建国", store.user("13800138000")!!["realname"].asString)
    }

    @Test
    fun settingsShowVersionAndCacheClearItAndOpenPrivacyAndFeedback() {
        val main = mine()
        val cache = java.io.File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "示例")
        cache.mkdirs()
        // 4096 bytes in the picture folder show as "4.000KB" in settings.
        java.io.File(cache, "a.jpg").writeBytes(ByteArray(4096))
        val setting = open(main, R.id.ivSetting)
        shows(setting, "V1.0", "4.000KB")
        tap(setting, R.id.llClearCach)
        // Clearing runs in the background, so the test waits for its toast.
        waitUntil { toast() == "缓存清楚成功" }
        // Afterwards the size reads "0kb" and the folder is gone.
        assertTrue("0kb" in texts(setting) && !cache.exists())
        val web = open(setting, R.id.tvPrivacy) as CommonWebActivity
        assertTrue("隐私政策" in texts(web))
        val url = shadowOf(web.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl
        // The privacy link loads agreement page 102, the same page the register screen opens.
        assertEquals("https://api.shop.example/api/user/basic/agreement/h5/102", url)
    }

    @Test
    fun sendFeedbackAfterEachEmptyFieldIsRefusedThenSeeItInMyRecords() {
        val setting = open(mine(), R.id.ivSetting)
        val fb = open(setting, R.id.tvFeedBack) as FeedBackActivity
        // The clock is advanced so the feedback screen can finish loading.
        later(500)
        // Each refusal must come while its field is empty, in this order; `pick(2)` chooses the
        // third category, which the store records as cat_id 203.
        val steps = listOf<Pair<String, () -> Unit>>(
            "请选择意见分类" to {
                call("basic/categories/3") { tap(fb, R.id.llChoiceTitle) }
                pick(2)
            },
            "请输入反馈内容" to { type(fb, R.id.etContent, "发票寄送太慢") },
            "请输入反馈人姓名" to { type(fb, R.id.etName, "王建") },
            "请输入手机号码" to { type(fb, R.id.etMobile, "13800138000") })
        for ((refusal, fill) in steps) {
            tap(fb, R.id.btnBottom)
            assertEquals(refusal, toast())
            fill()
        }
        // The chosen category's name shows in the form.
        assertTrue("物流问题" in texts(fragmentView(fb, FeedBackFragment::class.java)))
        call("feedback/create") { tap(fb, R.id.btnBottom) }
        assertEquals("意见反馈提交成功", toast())
        val sent = store.rowsOf("feedback", "13800138000").last()
        assertEquals(203, sent["cat_id"].asInt)
        assertEquals("发票寄送太慢", sent["content"].asString)

        // The records tab loads `feedback/list`, showing the new entry as awaiting reply next to
        // an answered one.
        call("feedback/list") { tap(fb, R.id.tvFeedBackRecord); later(500) }
        shows(fragmentView(fb, FeedBackRecordListFragment::class.java),
            "物流问题", "待回复", "内容：发票寄送太慢", "已回复", "内容：希望增加更多尺码。", "内容：已反馈给供应商，感谢建议。")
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
}
