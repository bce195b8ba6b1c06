package com.cybemex.wei

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendStub
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SPUtils
import com.contrarywind.view.WheelView
import com.cybemex.wei.activities.SplashActivity
import com.cybemex.wei.base.Constant
import com.cybemex.wei.dialog.LoadingDialog
import com.cybemex.wei.host.AlipayHost
import com.google.android.material.tabs.TabLayout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.WeakHashMap

/*
 * Runs the app as Android does under Robolectric, against the backend stand-in, and holds the steps
 * the tests take on its screens as a user does: start, tap, type, read, wait for the answers.
 */

val backend: BackendStub by lazy { BackendStub.start() }

val store get() = backend.store()

const val COMPANY = "13800138000"
const val PERSONAL = "13900139000"

/** Base of the app's tests: Robolectric runs them, and a test ends only once the app has handled its answers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppCase {
    @After
    fun handleTheLastAnswers() = quiet()
}

/** Points the app at the stand-in, with a fresh store, no stored login and what a new process has. */
fun reset(): BackendStub {
    // As on a device: Retrofit and OkHttp pick their Android platform (callbacks on the main
    // thread) by this name.
    System.setProperty("java.vm.name", "Dalvik")
    System.setProperty("wei.base_url", backend.baseUrl())
    store.reset()
    AlipayHost.reset()
    asked.clear()
    controllers.clear()
    // Screens of an earlier test stay in ActivityUtils' list and on the EventBus: close them
    // and start the bus afresh, as a new process would.
    ActivityUtils.getActivityList().forEach { runCatching { it.finish() } }
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // the tap filter keeps its last-tap times in a static map, keyed by the view's hash, on a
    // clock that starts again with each test: a later test's taps must not meet earlier ones
    (DebouncingUtils::class.java.getDeclaredField("KEY_MILLIS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    SPUtils.getInstance().clear()
    Constant.personCenterBean = null
    SPUtils.getInstance().put("agree_privacy", true)
    return backend
}

/** Logs phone in through the stand-in, as a finished login would leave it (token, phone, role). */
fun loginAs(phone: String = COMPANY, role: Int = 2): String {
    val token = store.login(phone)
    SPUtils.getInstance().put("app_token", token)
    SPUtils.getInstance().put("user_phone", phone)
    SPUtils.getInstance().put("user_role", role)
    return token
}

/**
 * Launcher intent on SplashActivity; after its second, the screen it opens. The main screen's first
 * loads are answered and handled before it returns.
 */
fun launchApp(): Activity {
    val first = listOf("goods/search", "cart/list", "center/message/getUnreadCounts").associateWith { store.requestCount(it) }
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.cybemex.wei", SplashActivity::class.java.name)
    val splash = start(SplashActivity::class.java, launcher)
    later(1100)
    check(splash.isFinishing) { "splash did not pass" }
    val screen = next()
    if (screen is MainActivity) waitUntil { first.all { (path, n) -> store.requestCount(path) > n } }
    quiet()
    return screen
}

/** A fresh stand-in and app (see reset), logged in as phone or logged out, started from its launcher. */
fun start(phone: String? = null, before: () -> Unit = {}): MainActivity {
    reset()
    if (phone != null) loginAs(phone)
    before()
    return launchApp() as MainActivity
}

/** As start, then the Mine tab (the account loaded when logged in). */
fun mine(phone: String? = COMPANY): MainActivity = start(phone).also {
    if (phone == null) tap(it, R.id.llMine) else call("center/detail") { tap(it, R.id.llMine) }
}

/** Cart tab of phone, 全选, 去结算: the main screen and the fill-order screen, loaded. */
fun checkoutCart(phone: String = COMPANY): Pair<MainActivity, Activity> {
    val main = start(phone)
    call("cart/list") { tap(main, R.id.llShopCar) }
    tap(main, R.id.llCheckBox)
    check(text(main, R.id.tvGoNext) == "去结算(2）") { texts(main).toString() }
    return main to call("order/settle/detail") { open(main, R.id.tvGoNext) }
}

private val controllers = HashMap<Activity, ActivityController<*>>()

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()

/** The screen built again from its saved state, as Android does after a configuration change. */
fun recreate(a: Activity): Activity = controllers.remove(a)!!.recreate().also { controllers[it.get()] = it; idle() }.get()

/** Starts the screen this intent asks for, as Android would. */
@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity = start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

/** The intent of the screen the app asked for last (taken), or null. */
fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the screen the app asks for next (once an answer has made it ask). */
fun next(): Activity {
    waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component != null }
    return start(started()!!)
}

/** Delivers an intent to a running singleTask screen, as Android does. */
fun deliver(a: Activity, intent: Intent) {
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent)
    idle()
}

/** The user comes back to a screen: Android pauses and resumes it. */
fun comeBack(a: Activity) {
    controllers[a]!!.pause().resume()
    idle()
}

private val asked = HashMap<Activity, Intent>()

/** Starts the screen from asked a result of (through a result launcher), as Android would. */
fun forResult(from: Activity): Activity {
    val req = shadowOf(from).nextStartedActivityForResult.intent
    started()
    asked[from] = req
    return start(req)
}

/** Hands the result screen set back to from once it finished, as Android does. */
fun handBack(from: Activity, screen: Activity) {
    check(screen.isFinishing) { "${screen.javaClass.simpleName} did not finish" }
    shadowOf(from).receiveResult(asked.remove(from)!!, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets ms of the app's time pass on the main looper (delays, timers, frames). */
fun later(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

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

/**
 * True while a request of the app is on its way: its call being built on an IO thread (a coroutine
 * worker not parked), or run by OkHttp, which names the thread after the call's URL until the answer
 * is handed to the main thread.
 */
private fun busy() = Thread.getAllStackTraces().any { (t, stack) ->
    t.name.startsWith("OkHttp http") ||
        t.name.startsWith("DefaultDispatcher-worker") && stack.none { it.methodName == "park" && it.className.endsWith("Worker") }
}

/**
 * Waits until every request in flight has been answered and handled (nothing on its way and no new
 * request for 100 ms of rounds of the main looper), then idles the main looper once more.
 */
fun quiet() {
    var total = -1
    var calmSince = 0L
    waitUntil(30000) {
        val n = store.requestCounts().values.sum()
        if (n != total || busy()) calmSince = System.currentTimeMillis()
        total = n
        System.currentTimeMillis() - calmSince >= 100
    }
    idle()
}

/** Waits until the stand-in has answered path count times in all and the app has handled every answer. */
fun waitFor(path: String, count: Int = 1) {
    waitUntil { store.requestCount(path) >= count }
    quiet()
}

/** Runs block, then waits until the stand-in has answered path once more and the app has handled every answer. */
fun <T> call(path: String, block: () -> T): T {
    val n = store.requestCount(path)
    return block().also { waitFor(path, n + 1) }
}

private fun view(of: Any): View = when (of) {
    is Activity -> of.window.decorView
    is Dialog -> of.window!!.decorView
    else -> of as View
}

/** Taps v as a user does: a moment after the last tap (the app drops a second tap within a second). */
fun tap(v: View) {
    later(1100)
    val target = if (v.isShown) v else again(v)
    check(target.isShown) { "not shown: $target" }
    check(target.performClick() || target is CompoundButton) { "nothing takes a tap on $target" }
    idle()
}

/** Taps the view with this id on a screen, a dialog or under a view. */
fun tap(of: Any, id: Int) = tap(view(of).findViewById<View>(id))

/** Taps what shows text (see byText), through its nearest ancestor that takes taps. */
fun tap(of: Any, text: String) {
    var v: View? = byText(of, text)
    while (v != null && !v.hasOnClickListeners() && v !is TabLayout.TabView) v = v.parent as? View
    tap(v ?: error("nothing takes a tap on $text"))
    // a tab's page scrolls into place over a few frames
    if (v is TabLayout.TabView) later(1000)
}

/** Taps v and starts the screen the tap asked for. */
fun open(v: View): Activity {
    tap(v)
    return next()
}

fun open(of: Any, id: Int): Activity {
    tap(of, id)
    return next()
}

fun type(of: Any, id: Int, text: String) = view(of).findViewById<TextView>(id).setText(text)

fun text(of: Any, id: Int) = view(of).findViewById<TextView>(id).text.toString()

/** The texts of the shown TextViews under of (a screen, a dialog or a view), in order. */
fun texts(of: Any): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view(of))
    return out
}

/** Asserts that each text shows under of. */
fun shows(of: Any, vararg t: String) = texts(of).let { s -> t.forEach { assertTrue("$it not in $s", it in s) } }

/** Waits until a text that of shows holds this text. */
fun waitShown(of: Any, text: String) = try {
    waitUntil { texts(of).any { text in it } }
} catch (e: IllegalStateException) {
    throw AssertionError("\"$text\" not shown: ${texts(of)}; toast ${toast()}")
}

/** The first shown TextView under of whose text is text, or else the first whose text holds it. */
fun byText(of: Any, text: String): View {
    fun find(v: View, exact: Boolean): View? {
        if (!v.isShown) return null
        if (v is TextView && if (exact) v.text.toString() == text else v.text.contains(text)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), exact)?.let { return it }
        return null
    }
    return find(view(of), true) ?: find(view(of), false) ?: error("no \"$text\" in ${texts(of)}")
}

/** The text of the app's last toast, or "". */
fun toast(): String = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString() ?: ""

/** The last dialog shown, loading spinners left out. */
fun dialog(): Dialog = ShadowDialog.getLatestDialog()?.takeIf { it !is LoadingDialog }
    ?: ShadowDialog.getShownDialogs().last { it !is LoadingDialog }

/** In the picker shown last, turns its wheels to these indexes, in order, and confirms. */
fun pick(vararg at: Int) {
    val d = dialog()
    val wheels = ArrayList<WheelView>()
    fun walk(v: View) {
        if (v is WheelView) wheels.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view(d))
    at.forEachIndexed { i, index -> wheels[i].currentItem = index }
    val ok = d.findViewById<View>(R.id.btnCustom)
    tap(if (ok != null && ok.hasOnClickListeners()) ok else d.findViewById(R.id.tvOk))
}

/** The item view at position i of a list, with the list laid out whole (its rows below the screen too). */
fun row(rv: RecyclerView, i: Int): View {
    later(50)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    if (rv.findViewHolderForAdapterPosition(i) == null) {
        rv.scrollToPosition(i)
        idle()
    }
    return (rv.findViewHolderForAdapterPosition(i)?.itemView ?: error("no row $i of ${rv.adapter?.itemCount}")).also { rows[it] = rv to i }
}

/**
 * v as it stands now: a list laid out whole by row may have laid itself out again at its own height
 * meanwhile (an image arrived), taking v's row off; that row (and the rows it lies in) laid out whole once more.
 */
private fun again(v: View): View {
    val item = generateSequence(v) { it.parent as? View }.firstOrNull { it in rows } ?: return v
    val (rv, i) = rows[item]!!
    val fresh = row(if (rv.isShown) rv else again(rv) as RecyclerView, i)
    return if (item === v) fresh else fresh.findViewById(v.id) ?: v
}

/** The rows row handed out, with their list and position. */
private val rows = WeakHashMap<View, Pair<RecyclerView, Int>>()

/** The texts of each row of a list. */
fun rowTexts(rv: RecyclerView) = (0 until (rv.adapter?.itemCount ?: 0)).map { texts(row(rv, it)) }

/** Lays the whole screen out (pagers place their pages on layout), then runs what that posted. */
fun layout(a: Activity) {
    val root = a.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    idle()
}

/** The root view of the fragment of this type on a screen. */
fun fragmentView(a: Activity, type: Class<*>): View =
    (a as FragmentActivity).supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

fun sp(key: String): String = SPUtils.getInstance().getString(key, "")

/** A form post to the stand-in from another client (another device of the same user). */
fun post(path: String, token: String?, vararg p: Pair<String, String>): String {
    val body = FormBody.Builder().apply { p.forEach { add(it.first, it.second) } }.build()
    val req = Request.Builder().url(backend.baseUrl() + path).post(body)
    if (token != null) req.header("token", token)
    return OkHttpClient().newCall(req.build()).execute().use { it.body!!.string() }
}

/** Grants what the album and the camera need (storage, camera), as a user would on the prompt. */
fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

/** The system's permission prompt (started by the app's request) answered "deny". */
fun denyPermissionPrompt() {
    val prompt = next()
    val req = shadowOf(prompt).lastRequestedPermission
    prompt.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
        IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    idle()
}

val PNG: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

/**
 * Adds a picture to the image picker of a screen: its add tile, 从相册选择, and the document
 * picker (absent here; the test plays it) answers with a small PNG file.
 */
fun addImage(a: Activity) {
    val list = a.findViewById<RecyclerView>(R.id.recyclerViewImageSelect)
    tap(list.getChildAt(list.childCount - 1).findViewById<View>(R.id.ivPic))
    grantStorage()
    tap(dialog(), R.id.tvChoiceFromAlbum)
    val req = shadowOf(a).nextStartedActivityForResult.intent
    started()
    check(req.action == Intent.ACTION_OPEN_DOCUMENT)
    val f = File(a.cacheDir, "v${System.nanoTime()}.png")
    f.writeBytes(PNG)
    shadowOf(a).receiveResult(req, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
    idle()
}

/** Swipes v rightwards, as a finger turning a calendar back a month. */
fun swipeBack(v: View) = listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
    .forEach { (a, x) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 20f, 0)) }
