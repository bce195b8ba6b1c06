package com.cybemex.wei.order

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import com.cybemex.wei.host.AlipayHost
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Base64

/** Steps shared by the ordering and order tests: taps, typing, pickers, the last toast and dialog. */
object Steps {
    const val COMPANY = "13800138000"
    const val PERSONAL = "13900139000"

    val store get() = AppHarness.backend.store()

    /** Fresh stand-in, logs in as phone, starts the app and opens the bottom tab with this id. */
    fun openTab(phone: String, tabId: Int): Activity {
        AppHarness.reset()
        AlipayHost.reset()
        // the tap filter keeps its last-tap times in a static map, keyed by the view's hash, on a
        // clock that starts again with each test: a later test's taps must not meet earlier ones
        (DebouncingUtils::class.java.getDeclaredField("KEY_MILLIS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // screens of earlier tests are never destroyed, so they would still hear the app's events
        for (f in listOf("subscriptionsByEventType", "typesBySubscriber", "stickyEvents")) {
            (EventBus::class.java.getDeclaredField(f).apply { isAccessible = true }.get(EventBus.getDefault()) as MutableMap<*, *>).clear()
        }
        AppHarness.loginAs(phone)
        val main = AppHarness.launchApp()
        AppHarness.waitForCall("goods/search")
        click(main, tabId)
        return main
    }

    /**
     * Cart tab, 全选 (again if a late reload of the cart cleared it, as a user would), 去结算:
     * the fill-order screen, settled.
     */
    fun checkoutCart(phone: String = COMPANY): Pair<Activity, Activity> {
        val main = openTab(phone, R.id.llShopCar)
        AppHarness.waitForCall("cart/list", 2)
        waitShown(main, "白色")
        AppHarness.waitUntil {
            if (!main.findViewById<View>(R.id.ivCheckBox).isSelected) click(main, R.id.llCheckBox)
            text(main, R.id.tvGoNext) == "去结算(2）"
        }
        click(main, R.id.tvGoNext)
        val po = AppHarness.next()
        AppHarness.waitUntil { text(po, R.id.tvTotalNumber).startsWith("共") }
        return main to po
    }

    /**
     * Lets the app's last answers arrive in this test: idles until the stand-in got no request for
     * a while (answers that land after a test ends would reach its screens in the next one).
     */
    fun quiesce() {
        var last = -1
        var stable = 0
        while (stable < 3) {
            AppHarness.idle()
            Thread.sleep(100)
            val n = store.requestCounts().values.sum()
            if (n == last) stable++ else stable = 0
            last = n
        }
        AppHarness.idle()
    }

    /** The activity the app asks for once an answer arrives (the screen opens after a call). */
    fun nextWhenStarted(): Activity {
        AppHarness.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return AppHarness.next()
    }

    fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))

    fun click(d: Dialog, id: Int) = click(d.findViewById<View>(id))

    /** Taps v as a user would: a moment after the last tap (the app drops taps within a second). */
    fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        check(v.isShown) { "not shown: ${name(v)}" }
        check(v.performClick() || v is android.widget.CompoundButton) { "no click listener on ${name(v)}" }
        AppHarness.idle()
    }

    private fun name(v: View) = if (v.id == View.NO_ID) v.toString() else v.resources.getResourceEntryName(v.id)

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps the nearest clickable ancestor of the first shown text under root that contains `text`. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.contains(text)) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: error("no text $text")
        while (v != null && !v.hasOnClickListeners() && v !is TabLayout.TabView) v = v.parent as? View
        click(v ?: error("nothing clickable holds $text"))
        // a tab's page scrolls into place over a few frames
        if (v is TabLayout.TabView) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    fun tapText(a: Activity, text: String) = tapText(a.window.decorView, text)

    /** The first shown TextView under root whose text is exactly this. */
    fun exactText(root: View, text: String): View {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(root) ?: error("no text $text")
    }

    /** The text of the view with this id in the latest dialog. */
    fun dialogText(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    /** Grants what the album and the gallery need (storage, camera), as a user would on the prompt. */
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /** The system's permission prompt (started by the app's request) answered "deny". */
    fun denyPermissionPrompt() {
        val prompt = AppHarness.next()
        val req = shadowOf(prompt).lastRequestedPermission
        prompt.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
        AppHarness.idle()
    }

    /**
     * Adds a picture to the image picker under root: its add tile, 从相册选择, and the document
     * picker (absent here; the test plays it) answers with a small PNG file.
     */
    fun addImage(a: Activity, root: View = a.window.decorView, name: String = "v${System.nanoTime()}.png") {
        val list = root.findViewById<RecyclerView>(R.id.recyclerViewImageSelect)
        click(list.getChildAt(list.childCount - 1).findViewById<View>(R.id.ivPic))
        grantStorage()
        click(dialog(), R.id.tvChoiceFromAlbum)
        val req = shadowOf(a).nextStartedActivityForResult.intent
        check(req.action == Intent.ACTION_OPEN_DOCUMENT)
        val f = File(a.cacheDir, name)
        f.writeBytes(Base64.getDecoder().decode(PNG))
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        AppHarness.idle()
    }

    private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Waits until the latest dialog is shown and holds a view with this id (answers arrive on other threads). */
    fun dialogWith(id: Int): Dialog {
        AppHarness.waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        return dialog()
    }

    /** Waits until the screen shows this text. */
    fun waitShown(a: Activity, text: String) = try {
        AppHarness.waitUntil { shown(a).contains(text) }
    } catch (e: IllegalStateException) {
        throw AssertionError("\"$text\" not shown on ${a.javaClass.simpleName}: ${shown(a)}; toast ${toast()}")
    }

    fun shown(a: Activity) = AppHarness.texts(a).joinToString("|")

    fun shown(d: Dialog) = AppHarness.texts(d.window!!.decorView).joinToString("|")

    /** Follows a registerForActivityResult launch from `from`: starts the picker, lets `choose` act, returns its answer. */
    fun pick(from: Activity, choose: (Activity) -> Unit) {
        val req = shadowOf(from).nextStartedActivityForResult.intent
        val picker = AppHarness.next()
        choose(picker)
        check(picker.isFinishing) { "picker still open" }
        shadowOf(from).receiveResult(req, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppHarness.idle()
    }
}
