package com.cybemex.wei.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import org.robolectric.shadows.ShadowToast

/** Steps shared by the Mine and account tests: the Mine tab, clicks, the last toast. */
object Steps {
    val store get() = AppHarness.backend.store()

    /** Starts the app logged in as phone and opens the Mine tab (center/detail answered). */
    fun mineTab(phone: String = "13800138000"): Activity {
        AppHarness.reset()
        forgetEarlierScreens()
        AppHarness.loginAs(phone)
        val main = AppHarness.launchApp()
        main.findViewById<View>(R.id.llMine).performClick()
        AppHarness.waitForCall("center/detail")
        return main
    }

    /**
     * Screens of earlier tests in this JVM are never destroyed, so they stay subscribed to the app's
     * event bus and would reload (and show dialogs) on this test's events: drop those subscriptions.
     */
    fun forgetEarlierScreens() {
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        for (f in listOf("subscriptionsByEventType", "typesBySubscriber")) {
            (org.greenrobot.eventbus.EventBus::class.java.getDeclaredField(f).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
    }

    /** Clicks the view id on a, idles, and returns the screen the app started. */
    fun open(a: Activity, id: Int): Activity {
        click(a, id)
        return AppHarness.next()
    }

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    /** The text of the last toast the app showed (custom view), or null. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    /** Taps the first shown view whose text is text (or its nearest clickable parent): tabs, rows, buttons. */
    fun tap(root: View, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: error("no view shows $text")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: error("nothing clickable around $text")).performClick()
        AppHarness.idle()
    }

    fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    /** The dialog shown last, if it is showing. */
    fun dialog(): android.app.Dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().also { check(it.isShowing) { "no dialog showing" } }

    /** Lets a second pass on the app's clock, after which its debounced buttons take a tap again. */
    fun later() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))

    /** The row view at position i of the list rv, after a frame has laid it out. */
    fun row(rv: androidx.recyclerview.widget.RecyclerView?, i: Int): View {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        return rv!!.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** In the picker shown last, turns the first wheel to index and confirms (button id ok). */
    fun pick(index: Int, ok: Int) {
        val d = dialog()
        val wheels = ArrayList<com.contrarywind.view.WheelView>()
        fun walk(v: View) {
            if (v is com.contrarywind.view.WheelView) wheels.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(d.window!!.decorView)
        wheels[0].setCurrentItem(index)
        d.findViewById<View>(ok).performClick()
        AppHarness.idle()
    }

    /** Runs the app's next half second of frames and timers (page scrolls, delayed posts). */
    fun settle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    /** The view of the fragment of class cls on a (a pager page). */
    fun fragmentView(a: Activity, cls: Class<*>): View =
        (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /** Runs action and waits for one more answer on path than before it. */
    fun <T> call(path: String, action: () -> T): T {
        val n = store.requestCount(path)
        val r = action()
        AppHarness.waitForCall(path, n + 1)
        return r
    }

    /** Starts the screen that from asked for a result of; done(picked) hands picked's result back to from. */
    fun forResult(from: Activity): Activity {
        val asked = org.robolectric.Shadows.shadowOf(from).nextStartedActivityForResult ?: error("no activity for result")
        val cls = Class.forName(asked.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        return AppHarness.start(cls as Class<Activity>, asked.intent).also { pending[from] = asked.intent }
    }

    private val pending = HashMap<Activity, android.content.Intent>()

    /** Hands the result that picked finished with back to from, as Android does. */
    fun done(from: Activity, picked: Activity) {
        val sp = org.robolectric.Shadows.shadowOf(picked)
        check(picked.isFinishing) { "the picker did not finish" }
        org.robolectric.Shadows.shadowOf(from).receiveResult(pending.remove(from)!!, sp.resultCode, sp.resultIntent)
        AppHarness.idle()
    }

    fun has(a: Activity, text: String) = AppHarness.texts(a).any { it.contains(text) }
}
