package com.cybemex.wei.search

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Steps the tests of the search and product areas share: start, tap, read.

val store get() = AppHarness.backend.store()

/** Fresh stand-in, optional login, then the app from its launcher up to the loaded Home tab. */
fun home(phone: String? = null, before: () -> Unit = {}): FragmentActivity {
    // A fresh process has no subscribers: drop the screens of earlier tests from the app's EventBus.
    val bus = org.greenrobot.eventbus.EventBus.getDefault()
    val subs = bus.javaClass.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
    subs.keys.toList().forEach { bus.unregister(it) }
    AppHarness.reset()
    if (phone != null) AppHarness.loginAs(phone)
    before()
    val main = AppHarness.launchApp() as FragmentActivity
    waitFor("index/app")
    return main
}

/** Lets posted delays (coroutine delay, debouncing) run. */
fun settle(ms: Long = 300) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    AppHarness.idle()
}

fun tap(v: View) {
    check(v.performClick()) { "not clickable: $v" }
    AppHarness.idle()
}

fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

/** Taps and starts the screen the tap asked for. */
fun open(v: View): Activity {
    tap(v)
    return AppHarness.next()
}

/** Waits until path was asked count times and every answer in flight has reached the main looper. */
fun waitFor(path: String, count: Int = 1) {
    AppHarness.waitForCall(path, count)
    // OkHttp names a call's thread after its URL until the callback has been handed on.
    AppHarness.waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
}

/** Waits for another answer on path, counting from now. */
fun <T> call(path: String, action: () -> T): T {
    val n = store.requestCount(path)
    val r = action()
    waitFor(path, n + 1)
    return r
}

fun toast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** The last dialog on screen that shows text. */
fun dialog(text: String): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && texts(it.window!!.decorView).contains(text) }

fun texts(v: View) = AppHarness.texts(v)

fun shown(a: Activity) = AppHarness.texts(a)

/** The row at pos of a list, laid out. */
fun row(rv: RecyclerView, pos: Int): View {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
    rv.scrollToPosition(pos)
    AppHarness.idle()
    return rv.findViewHolderForAdapterPosition(pos)?.itemView ?: error("no row $pos")
}

fun rowTexts(rv: RecyclerView) = (0 until (rv.adapter?.itemCount ?: 0)).map { texts(row(rv, it)) }

/** The first shown view under root whose text is text. */
fun byText(root: View, text: String): View {
    fun find(v: View): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    return find(root) ?: error("no \"$text\" in ${texts(root)}")
}

/** The root view of the fragment of this type on a screen. */
fun fragmentView(a: FragmentActivity, type: Class<*>): View =
    a.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

/** Delivers an intent to a running singleTask screen, as Android does. */
fun deliver(a: Activity, intent: android.content.Intent) {
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent)
    AppHarness.idle()
}
