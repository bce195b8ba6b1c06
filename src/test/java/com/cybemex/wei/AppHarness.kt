package com.cybemex.wei

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendStub
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.activities.SplashActivity
import com.cybemex.wei.base.Constant
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app as Android does under Robolectric, against the backend stand-in: starts the launcher
 * activity, follows the intents the app starts, and lets the main looper and the network settle.
 */
object AppHarness {
    val backend: BackendStub by lazy { BackendStub.start() }

    /** Points the app at the stand-in, with a fresh store and no stored login. */
    fun reset(): BackendStub {
        // As on a device: Retrofit and OkHttp pick their Android platform (callbacks on the main
        // thread) by this name.
        System.setProperty("java.vm.name", "Dalvik")
        System.setProperty("wei.base_url", backend.baseUrl())
        backend.store().reset()
        // Screens of an earlier test stay in ActivityUtils' list and on the EventBus: close them
        // and start the bus afresh, as a new process would.
        ActivityUtils.getActivityList().forEach { runCatching { it.finish() } }
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        SPUtils.getInstance().clear()
        Constant.personCenterBean = null
        SPUtils.getInstance().put("agree_privacy", true)
        return backend
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until cond holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Waits until the stand-in has answered `path` count times in all. */
    fun waitForCall(path: String, count: Int = 1) = waitUntil { backend.store().requestCount(path) >= count }.also {
        Thread.sleep(50)
        idle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity the app asked for last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun next(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: error("no activity was started")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return start(cls, intent)
    }

    /** Logs phone in through the stand-in, as a finished login would leave it (token, phone, role). */
    fun loginAs(phone: String = "13800138000", role: Int = 2): String {
        val token = backend.store().login(phone)
        SPUtils.getInstance().put("app_token", token)
        SPUtils.getInstance().put("user_phone", phone)
        SPUtils.getInstance().put("user_role", role)
        return token
    }

    /** Launcher intent on SplashActivity; after its one second, the screen it opens. */
    fun launchApp(): Activity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.cybemex.wei", SplashActivity::class.java.name)
        val splash = start(SplashActivity::class.java, launcher)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        check(splash.isFinishing) { "splash did not pass" }
        return next()
    }

    /** The texts of the shown TextViews under view, in order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
