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
import com.blankj.utilcode.util.DebouncingUtils
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import com.cybemex.wei.host.AlipayHost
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
        AppHarness.loginAs(phone)
        val main = AppHarness.launchApp()
        AppHarness.waitForCall("goods/search")
        click(main, tabId)
        return main
    }

    /** The Mine tab, then the entry with this id; returns the screen it opens, loaded. */
    fun fromMine(phone: String, entryId: Int, path: String): Activity {
        val main = openTab(phone, R.id.llMine)
        AppHarness.waitForCall("center/detail")
        click(main, entryId)
        val a = AppHarness.next()
        AppHarness.waitForCall(path)
        return a
    }

    fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))

    fun click(d: Dialog, id: Int) = click(d.findViewById<View>(id))

    /** Taps v as a user would: a moment after the last tap (the app drops taps within a second). */
    fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        check(v.isShown) { "not shown: ${v.resources.getResourceEntryName(v.id)}" }
        check(v.performClick() || v is android.widget.CompoundButton) { "no click listener on ${v.resources.getResourceEntryName(v.id)}" }
        AppHarness.idle()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps row `index` of the list with this id (laid out first). */
    fun row(a: Activity, listId: Int, index: Int) {
        val list = a.findViewById<RecyclerView>(listId)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        click(list.findViewHolderForAdapterPosition(index)!!.itemView)
    }

    /** Taps the nearest clickable ancestor of the first shown text under root that contains `text`. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.contains(text)) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: error("no text $text")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        click(v ?: error("nothing clickable holds $text"))
    }

    fun tapText(a: Activity, text: String) = tapText(a.window.decorView, text)

    /** Grants what the album and the gallery need (storage, camera), as a user would on the prompt. */
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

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
