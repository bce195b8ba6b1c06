package com.cybemex.wei.company

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.base.Constant
import com.blankj.utilcode.util.SPUtils
import com.contrarywind.view.WheelView
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Small steps shared by the company and warehouse tests: they act on screens as a user does. */
object Ui {
    /**
     * A fresh stand-in and app start, logged in as phone (or logged out). Screens of earlier tests in
     * this JVM are never destroyed, so their event-bus subscriptions are dropped first.
     */
    fun start(phone: String? = "13800138000"): MainActivity {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        AppHarness.reset()
        if (phone != null) AppHarness.loginAs(phone)
        return AppHarness.launchApp() as MainActivity
    }

    /** Another user starts the app on the same stand-in (its store kept), and opens the Mine tab. */
    fun switchTo(phone: String): MainActivity {
        SPUtils.getInstance().clear()
        Constant.personCenterBean = null
        SPUtils.getInstance().put("agree_privacy", true)
        AppHarness.loginAs(phone)
        val main = AppHarness.launchApp() as MainActivity
        call("center/detail") { main.findViewById<View>(R.id.llMine).performClick() }
        return main
    }

    /** Starts the app logged in as phone (or logged out) and opens the Mine tab. */
    fun mine(phone: String? = "13800138000"): MainActivity {
        val main = start(phone)
        val before = AppHarness.backend.store().requestCount("center/detail")
        main.findViewById<View>(R.id.llMine).performClick()
        if (phone != null) answered("center/detail", before + 1) else AppHarness.idle()
        return main
    }

    /** Clicks the view id on the activity, then opens the screen it asked for. */
    fun open(from: Activity, id: Int): Activity {
        click(from, id)
        return AppHarness.next()
    }

    fun click(from: Activity, id: Int) {
        from.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    fun click(v: View) {
        v.performClick()
        AppHarness.idle()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun toast(): String = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString() ?: ""

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks id in the latest dialog. */
    fun dialogClick(id: Int) = click(dialog().findViewById<View>(id))

    /** Waits until the path was asked once more than before calling block, and the app has handled every answer. */
    fun <T> call(path: String, block: () -> T): T {
        val before = AppHarness.backend.store().requestCount(path)
        val r = block()
        answered(path, before + 1)
        return r
    }

    /** Waits until the path was asked count times in all and the app has handled the answers. */
    fun answered(path: String, count: Int = 1) {
        AppHarness.waitForCall(path, count)
        settle()
    }

    /** Waits until no call is in flight (OkHttp names its thread after the URL while it runs one), then idles. */
    fun settle() = AppHarness.waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }

    /** Lets time pass on the main looper (screens that post their dialogs with a delay). */
    fun later(ms: Long = 300) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Lets time pass until the latest dialog shows text (answers that come from other threads, then a delay). */
    fun awaitDialog(text: String) = AppHarness.waitUntil {
        later(50)
        ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(text) } == true
    }

    /** Lays the whole screen out (pagers place their pages on layout), then runs what that posted. */
    fun layout(a: Activity) {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        AppHarness.idle()
    }

    /** The item view at position of the recycler view (laid out first). */
    fun row(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The screen that from started through a result launcher, started as Android would, and the request. */
    @Suppress("UNCHECKED_CAST")
    fun forResult(from: Activity): Pair<Activity, Intent> {
        val req = shadowOf(from).nextStartedActivityForResult.intent
        return AppHarness.start(Class.forName(req.component!!.className) as Class<Activity>, req) to req
    }

    /** Hands the result that screen set back to from, as Android does when it finishes. */
    fun deliver(from: Activity, req: Intent, screen: Activity) {
        shadowOf(from).receiveResult(req, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppHarness.idle()
    }

    /** Picks index on the first wheel of the latest picker dialog and confirms it. */
    fun pick(index: Int, vararg more: Int) {
        val root = dialog().window!!.decorView
        (root.findViewById<View>(R.id.options1) as WheelView).currentItem = index
        if (more.isNotEmpty()) (root.findViewById<View>(R.id.options2) as WheelView).currentItem = more[0]
        if (more.size > 1) (root.findViewById<View>(R.id.options3) as WheelView).currentItem = more[1]
        val ok = root.findViewById<View>(R.id.btnCustom)
        click(if (ok != null && ok.hasOnClickListeners()) ok else root.findViewById(R.id.tvOk))
    }

    fun texts(v: View) = AppHarness.texts(v)
    fun texts(a: Activity) = AppHarness.texts(a)
    val store get() = AppHarness.backend.store()
}
