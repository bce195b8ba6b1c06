package com.cybemex.wei.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps shared by the Mine and account tests. */
object Steps {
    val store get() = AppHarness.backend.store()

    /** Starts the app logged in as phone and opens the Mine tab (center/detail answered). */
    fun mineTab(phone: String = "13800138000"): Activity {
        AppHarness.reset()
        forgetEarlierScreens()
        AppHarness.loginAs(phone)
        val main = AppHarness.launchApp()
        click(main, R.id.llMine)
        AppHarness.waitForCall("center/detail")
        return main
    }

    /** Screens of earlier tests in this JVM stay subscribed to the app's event bus: drop them. */
    fun forgetEarlierScreens() {
        for (f in listOf("subscriptionsByEventType", "typesBySubscriber")) {
            (EventBus::class.java.getDeclaredField(f).apply { isAccessible = true }.get(EventBus.getDefault()) as MutableMap<*, *>).clear()
        }
    }

    /** Clicks id on a and starts the screen the app asked for. */
    fun open(a: Activity, id: Int): Activity = click(a, id).let { AppHarness.next() }

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    /** Taps the first shown view showing text, or its nearest parent that takes clicks. */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = if (!v.isShown) null else if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View? = find(root) ?: error("no view shows $text")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppHarness.idle()
    }

    fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    /** Taps the confirm button of the dialog shown last. */
    fun confirm() = dialog().findViewById<View>(R.id.tvOk).performClick().also { AppHarness.idle() }

    /** Asserts that each text shows under v (a row, a screen's decor). */
    fun shows(v: View, vararg t: String) = AppHarness.texts(v).let { s -> t.forEach { assertTrue("$it not in $s", it in s) } }

    fun shows(a: Activity, vararg t: String) = shows(a.window.decorView, *t)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { check(it.isShowing) { "no dialog showing" } }

    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A second on the app's clock: its debounced buttons take a tap again. */
    fun later() = run(1100)

    /** Half a second of frames and timers (page scrolls, delayed posts). */
    fun settle() = run(500)

    /** Row i of rv, once a frame has laid it out. */
    fun row(rv: RecyclerView?, i: Int): View = run(50).let { rv!!.findViewHolderForAdapterPosition(i)!!.itemView }

    /** In the picker shown last, turns the first wheel to index and confirms with button ok. */
    fun pick(index: Int, ok: Int) {
        val d = dialog()
        fun wheel(v: View): WheelView? = v as? WheelView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        wheel(d.window!!.decorView)!!.setCurrentItem(index)
        d.findViewById<View>(ok).performClick()
        AppHarness.idle()
    }

    fun fragmentView(a: Activity, cls: Class<*>): View =
        (a as FragmentActivity).supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /** Runs action and waits for one more answer on path than before it. */
    fun <T> call(path: String, action: () -> T): T {
        val n = store.requestCount(path)
        return action().also { AppHarness.waitForCall(path, n + 1) }
    }

    private val pending = HashMap<Activity, Intent>()

    /** Starts the screen from asked a result of; done() hands its result back. */
    @Suppress("UNCHECKED_CAST")
    fun forResult(from: Activity): Activity {
        val asked = shadowOf(from).nextStartedActivityForResult.intent
        pending[from] = asked
        return AppHarness.start(Class.forName(asked.component!!.className) as Class<Activity>, asked)
    }

    fun done(from: Activity, picked: Activity) {
        check(picked.isFinishing) { "the picker did not finish" }
        shadowOf(from).receiveResult(pending.remove(from)!!, shadowOf(picked).resultCode, shadowOf(picked).resultIntent)
        AppHarness.idle()
    }
}
