package com.cybemex.wei.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.AppHarness
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.SplashActivity
import com.cybemex.wei.dialog.LoadingDialog
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps of the start and login tests: they act on the screens as a user does. */
object Go {
    val store get() = AppHarness.backend.store()

    /**
     * Launcher intent on the splash; after its second, the screen it opens, kept as a controller (resume, new
     * intents). The main screen's first loads are answered and handled before it returns.
     */
    fun launch(): ActivityController<Activity> {
        val first = listOf("goods/search", "cart/list", "center/message/getUnreadCounts").associateWith { store.requestCount(it) }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.cybemex.wei", SplashActivity::class.java.name)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).also { opened.add(it) }.setup().get()
        later(1100)
        check(splash.isFinishing)
        val screen = controller(started()!!)
        if (screen.get() is MainActivity) {
            AppHarness.waitUntil { first.all { (path, n) -> store.requestCount(path) > n } }
            settle()
        }
        return screen
    }

    private val opened = ArrayList<ActivityController<out Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun controller(intent: Intent): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { opened.add(it) }.setup()

    /** Ends the test: lets its requests come back, then closes every screen it opened, newest first. */
    fun close() {
        quiet()
        for (c in opened.reversed()) runCatching { c.pause().stop().destroy() }
        opened.clear()
        AppHarness.idle()
    }

    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap a second after the last one (the app debounces taps by a second). */
    fun tap(v: View) {
        later(1001)
        v.performClick()
        AppHarness.idle()
    }

    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The intent of the screen the app asked for last (taken), or null. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun toast(): String = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString() ?: ""

    /** The last dialog shown, loading spinners left out. */
    fun dialog(): Dialog = ShadowDialog.getShownDialogs().last { it !is LoadingDialog }

    fun sp(key: String): String = SPUtils.getInstance().getString(key, "")

    /** Runs block, waits until the stand-in answered path once more and the app has handled the answers. */
    fun <T> call(path: String, block: () -> T): T {
        val before = store.requestCount(path)
        val r = block()
        AppHarness.waitForCall(path, before + 1)
        settle()
        return r
    }

    /** Waits until the stand-in answered path count times in all and the app has handled the answers. */
    fun wait(path: String, count: Int = 1) {
        AppHarness.waitForCall(path, count)
        settle()
    }

    /** Waits until no app request is in flight (OkHttp names a thread after the call it runs), then idles. */
    fun settle() {
        AppHarness.waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
        AppHarness.idle()
    }

    /**
     * Lets the requests a finished test left behind come back and be handled, so that a late answer
     * (say a 20001 that opens the login screen) does not land in the next test.
     */
    fun quiet() {
        do {
            val n = store.requestCounts().values.sum()
            settle()
            Thread.sleep(100)
            AppHarness.idle()
        } while (n != store.requestCounts().values.sum())
    }

    /** The row view at position i of a list on screen. */
    fun row(list: RecyclerView, i: Int): View {
        AppHarness.waitUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** A form post to the stand-in from another client (another device of the same user). */
    fun post(path: String, token: String?, vararg p: Pair<String, String>): String {
        val body = FormBody.Builder().apply { p.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url(AppHarness.backend.baseUrl() + path).post(body)
        if (token != null) req.header("token", token)
        return OkHttpClient().newCall(req.build()).execute().use { it.body!!.string() }
    }
}
