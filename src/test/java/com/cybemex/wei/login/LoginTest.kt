/*
 * Robolectric tests that drive the login screens by typing into fields and tapping views, then
 * check the toast, the stored preferences and the fake server `store`. The `loginScreen` helper
 * reaches the login screen while logged out, and `settings` reaches the settings screen while
 * logged in. `code` and `wrong` read the last SMS code the store issued for a phone and code type,
 * so a test can type a correct code or a wrong one. Each screen sends its own `type` with
 * `sendVerifyCode`: 3 for SMS login, 5 for register, 4 for forgot password, 1 for bind phone and 6
 * for password reset. The last test covers the server codes 20001, 20014 and 20015.
 */
package com.cybemex.wei.login

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cybemex.wei.*
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.company.CompanyCreateActivity
import com.cybemex.wei.activities.login.BindPhoneActivity
import com.cybemex.wei.activities.login.ForgetPwdActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.login.RegisterActivity
import com.cybemex.wei.activities.login.ResetPwdActivity
import com.cybemex.wei.activities.login.RoleChoiceActivity
import com.cybemex.wei.activities.mine.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Login, registration, passwords, role choice, logout and the server's login codes. */
class LoginTest : AppCase() {
    /**
     * The default account for these tests is the company account, used for password login,
     * `settings` and the 20014 case.
     */
    private val phone = COMPANY
    /**
     * Toast shown when a phone number is malformed; every screen here shows it for both ten-digit
     * and shorter input.
     */
    private val badPhone = "请输入正确的手机号"

    @Before
    fun setUp() {
        // Runs before every test, so each test starts from whatever `reset()` restores rather than
        // from an earlier test's state.
        reset()
    }

    /** Logged out: Mine tab, login tip, 去登录 — the login screen as a gated tap opens it. */
    private fun loginScreen(): Pair<Activity, Activity> {
        val main = launchApp()
        // The count is read before the tap so the wait below is relative: if 3 loads had already
        // happened, it waits until 5 have.
        val mine = store.requestCount("center/detail")
        tap(main, R.id.llMine)
        waitFor("center/detail", mine + 2)                          // both loads answered (20001) while Main is on top
        // The login-tip dialog appears after the 20001 answers, and its `tvOk` opens the login
        // screen; Main is returned too, so tests can check what it shows afterwards.
        return main to open(dialog(), R.id.tvOk)
    }

    /** Logged in as phone: Mine tab, settings. */
    private fun settings(who: String = phone): Pair<Activity, Activity> {
        loginAs(who)
        val main = launchApp()
        // The tap is wrapped in `call` so the Mine tab's profile request has been made before
        // settings is opened.
        call("center/detail") { tap(main, R.id.llMine) }
        return main to open(main, R.id.ivSetting)
    }

    /**
     * `!!` makes the test fail right away if no code was issued for this phone and type, that is,
     * if `sendVerifyCode` was not sent first.
     */
    private fun code(p: String, t: Int) = store.lastSmsCode(p, t)!!
    /**
     * Returns a six-digit code that is always different from the real one: "222222" when the real
     * code is "111111", otherwise "111111".
     */
    private fun wrong(p: String, t: Int) = if (code(p, t) == "111111") "222222" else "111111"
    /**
     * Used for refusals made on the device, where no request is sent and only the toast shows the
     * outcome.
     */
    private fun check(msg: String) = assertEquals(msg, toast())

    @Test
    fun passwordLoginChecksItsFieldsAndLogsInFromAGatedTap() {
        val (main, login) = loginScreen()
        // The screen opens in password mode, with the SMS-code field hidden.
        assertTrue(login is LoginActivity && login.findViewById<View>(R.id.etLoginPwd).isShown && !login.findViewById<View>(R.id.etSmsCode).isShown)
        // Ten digits, one short of a mobile number, so the phone check refuses it.
        type(login, R.id.etPhone, "1380013800")
        tap(login, R.id.tvLogin)
        check(badPhone)
        type(login, R.id.etPhone, phone)
        tap(login, R.id.tvLogin)
        // With a valid phone but an empty password, the password check refuses next.
        check("请输入正确的密码")
        // Neither refusal reached the server.
        assertEquals(0, store.requestCount("loginByPassWord"))
        type(login, R.id.etLoginPwd, "654321")
        // A well-formed but wrong password does reach the server; its error is shown, the screen
        // stays open and no token is saved.
        call("loginByPassWord") { tap(login, R.id.tvLogin) }
        assertEquals("密码错误", toast())
        assertFalse(login.isFinishing)
        assertEquals("", sp("app_token"))

        type(login, R.id.etLoginPwd, "123456")
        val mine = store.requestCount("center/detail")
        call("loginByPassWord") { tap(login, R.id.tvLogin) }
        // Only the mobile and password are sent, with no other parameters.
        assertEquals(mapOf("mobile" to phone, "password" to "123456"), store.lastParams("loginByPassWord"))
        assertTrue(login.isFinishing)                              // gated login only closes itself
        assertTrue(store.tokenValid(sp("app_token")))
        // Role 2 is stored for the company account.
        assertEquals(2, com.blankj.utilcode.util.SPUtils.getInstance().getInt("user_role"))
        assertEquals(phone, sp("user_phone"))
        waitFor("center/detail", mine + 1)           // Mine reloads on the login event
        // The nickname comes from the store's user row, so the reload really shows server data.
        assertEquals(store.user(phone)!!.get("nickname").asString, text(main, R.id.tvUserNickName))
    }

    @Test
    fun smsLoginSendsACodeCountsDownAndLogsInWithIt() {
        val login = open(launchApp(), R.id.fixedSoreShop)              // points mall is login gated
        // `llSwitch` flips the form to SMS mode.
        tap(login, R.id.llSwitch)
        assertTrue(login.findViewById<View>(R.id.etSmsCode).isShown && !login.findViewById<View>(R.id.etLoginPwd).isShown)
        val who = "13900139000"
        type(login, R.id.etPhone, "1390013900")
        tap(login, R.id.tvSendSms)
        assertEquals(0, store.requestCount("sendVerifyCode"))          // not 11 digits: ignored
        type(login, R.id.etPhone, who)
        call("sendVerifyCode") { tap(login, R.id.tvSendSms) }
        // Type "3" marks a login code.
        assertEquals("3", store.lastParams("sendVerifyCode")["type"])
        assertEquals("验证码发送成功", toast())
        val send = login.findViewById<TextView>(R.id.tvSendSms)
        // After sending, the button shows a countdown and is disabled.
        assertTrue(send.text.startsWith("还剩") && !send.isEnabled)
        // Advancing the clock 61 seconds means the countdown must finish within that time and
        // restore the button.
        later(61000)
        assertTrue(send.text == "获取验证码" && send.isEnabled)

        // Five digits are refused on the device; the code must be six digits long.
        type(login, R.id.etSmsCode, "12345")
        tap(login, R.id.tvLogin)
        check("请输入正确的验证码")
        // A six-digit but wrong code reaches the server, which rejects it.
        type(login, R.id.etSmsCode, wrong(who, 3))
        call("loginByMobile") { tap(login, R.id.tvLogin) }
        assertEquals("验证码错误或已失效", toast())
        type(login, R.id.etSmsCode, code(who, 3))
        // The real code logs in and closes the gated screen, as the password login does.
        call("loginByMobile") { tap(login, R.id.tvLogin) }
        assertEquals(who, store.lastParams("loginByMobile")["mobile"])
        assertTrue(login.isFinishing && store.tokenValid(sp("app_token")))
        assertEquals(who, sp("user_phone"))
    }

    @Test
    fun registerChecksEachFieldShowsTheTermsAndLeadsToRoleChoice() {
        val (_, login) = loginScreen()
        val reg = open(login, R.id.tvRegister)
        assertTrue(reg is RegisterActivity)
        // Each terms link opens a web page whose URL ends in its own page number: 100 for the user
        // agreement and 102 for the privacy policy.
        for ((id, page) in listOf(R.id.tvRegisterRuler to "100", R.id.tvPrivacyPolicy to "102")) {
            val web = open(reg, id) as CommonWebActivity
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.commonWeb)).lastLoadedUrl.endsWith("basic/agreement/h5/$page"))
            web.finish()                                                 // back to the form
        }
        type(reg, R.id.etPhone, phone)
        // Sending a code to an already registered number is refused by the server.
        call("sendVerifyCode") { tap(reg, R.id.tvSendSms) }
        assertEquals("该手机号已注册", toast())
        val who = "13512345678"
        type(reg, R.id.etPhone, "1351234567")
        tap(reg, R.id.tvSendSms)
        check(badPhone)
        type(reg, R.id.etPhone, who)
        call("sendVerifyCode") { tap(reg, R.id.tvSendSms) }
        // Type "5" marks a registration code.
        assertEquals("5", store.lastParams("sendVerifyCode")["type"])

        // Submitting checks the phone again, even though a code was already sent to a valid
        // number.
        type(reg, R.id.etPhone, "1351234567")
        tap(reg, R.id.tvOk)
        check(badPhone)
        type(reg, R.id.etPhone, who)
        type(reg, R.id.etSmsCode, "123")
        tap(reg, R.id.tvOk)
        check("请输入正确的验证码")
        type(reg, R.id.etSmsCode, code(who, 5))
        tap(reg, R.id.tvOk)
        check("请输入正确的密码")
        type(reg, R.id.etLoginPwd, "pass1234")
        tap(reg, R.id.tvOk)
        // The terms box starts unchecked, so a complete form is still refused until it is ticked.
        check("请先阅读并同意用户协议和隐私政策")
        // None of the refusals above sent a register request.
        assertEquals(0, store.requestCount("register"))
        tap(reg, R.id.ivCheckBox)
        call("register") { tap(reg, R.id.tvOk) }

        // The new user row stores the password as typed and role_type 0, meaning no role has been
        // chosen yet.
        val user = store.user(who)!!
        assertEquals("pass1234", user.get("password").asString)
        assertEquals(0, user.get("role_type").asInt)
        assertTrue(store.tokenValid(sp("app_token")) && reg.isFinishing)
        // `generateSequence` drains `started()` until it returns null, so the list also proves
        // that RoleChoiceActivity was the only screen started.
        assertEquals(listOf(RoleChoiceActivity::class.java.name), generateSequence { started() }.map { it.component!!.className }.toList())
    }

    @Test
    fun forgotPasswordSetsANewPasswordWithACode() {
        val (_, login) = loginScreen()
        val forget = open(login, R.id.tvForgetPwd)
        assertTrue(forget is ForgetPwdActivity)
        val who = "13900139000"
        // Three digits fail the phone check when sending a code.
        type(forget, R.id.etPhone, "139")
        tap(forget, R.id.tvSendSms)
        check(badPhone)
        type(forget, R.id.etPhone, who)
        call("sendVerifyCode") { tap(forget, R.id.tvSendSms) }
        // Type "4" marks a forgot-password code.
        assertEquals("4", store.lastParams("sendVerifyCode")["type"])
        type(forget, R.id.etSmsCode, "1234")
        tap(forget, R.id.tvOk)
        check("请输入正确的验证码")
        type(forget, R.id.etSmsCode, code(who, 4))
        tap(forget, R.id.tvOk)
        check("请输入正确的密码")
        assertEquals(0, store.requestCount("forgetPassWord"))
        type(forget, R.id.etLoginPwd, "newpass9")
        call("forgetPassWord") { tap(forget, R.id.tvOk) }
        assertEquals("密码修改成功", toast())
        assertTrue(forget.isFinishing)
        // The store's user row now holds the new password.
        assertEquals("newpass9", store.user(who)!!.get("password").asString)
    }

    @Test
    fun wechatIconOpensBindPhoneWhichGoesAsFarAsItsCode() {
        val (_, login) = loginScreen()
        // The WeChat icon opens the bind-phone form directly.
        val bind = open(login, R.id.llWxLogin)
        assertTrue(bind is BindPhoneActivity)
        type(bind, R.id.etPhone, "1351234")
        tap(bind, R.id.tvOk)
        check(badPhone)
        type(bind, R.id.etPhone, "13512345678")
        call("sendVerifyCode") { tap(bind, R.id.tvSendSms) }
        // Type "1" marks a bind-phone code.
        assertEquals("1", store.lastParams("sendVerifyCode")["type"])
        type(bind, R.id.etSmsCode, "12")
        tap(bind, R.id.tvOk)
        check("请输入正确的验证码")
        type(bind, R.id.etSmsCode, code("13512345678", 1))
        tap(bind, R.id.tvOk)
        check("请输入正确的密码")
        type(bind, R.id.etLoginPwd, "pass1234")
        tap(bind, R.id.tvOk)
        assertEquals("还未完成，请耐心等待", toast())                    // bindPhone has no call yet
        // The form stays open after its final toast.
        assertFalse(bind.isFinishing)
    }

    @Test
    fun roleChoiceSetsPersonalOrCompanyAndCannotBeLeftWithBack() {
        // With role 0, launching the app lands on the role choice screen.
        loginAs("13600136000", role = 0)
        var role = launchApp()
        assertTrue(role is RoleChoiceActivity)
        // Back is consumed, so the user must pick a role.
        role.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(role.isFinishing)
        // Choosing personal sets role_type 1 on the server and in preferences, closes the screen
        // and starts Main.
        call("setRoleType") { role.findViewById<View>(R.id.ivPersonUser).performClick() }
        assertEquals(1, store.user("13600136000")!!.get("role_type").asInt)
        assertEquals(1, com.blankj.utilcode.util.SPUtils.getInstance().getInt("user_role"))
        assertTrue(role.isFinishing)
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)

        loginAs(PERSONAL, role = 0)
        role = launchApp()
        call("setRoleType") { role.findViewById<View>(R.id.ivCompanyUser).performClick() }
        // Choosing company sets role_type 2 and continues to company creation instead of Main.
        assertEquals(2, store.user("13900139000")!!.get("role_type").asInt)
        assertTrue(next() is CompanyCreateActivity)
    }

    @Test
    fun changePasswordFromSettingsNeedsACodeAndMatchingPasswords() {
        val (_, setting) = settings()
        assertTrue(setting is SettingActivity)
        val reset = open(setting, R.id.tvResetPwd)
        assertTrue(reset is ResetPwdActivity)
        type(reset, R.id.etPhone, "1380013")
        tap(reset, R.id.tvSendSms)
        check(badPhone)
        type(reset, R.id.etPhone, phone)
        call("sendVerifyCode") { tap(reset, R.id.tvSendSms) }
        assertEquals("6", store.lastParams("sendVerifyCode")["type"])
        // The submit view is the `tvSubmit` inside the `btnSubmit` layout, so it is found in two
        // steps.
        val submit = reset.findViewById<View>(R.id.btnSubmit).findViewById<View>(R.id.tvSubmit)
        type(reset, R.id.etSmsCode, "99")
        tap(submit)
        check("请输入正确的验证码")
        // A two-digit code is refused before any reset request is sent.
        assertEquals(0, store.requestCount("set/resetPassWord"))
        type(reset, R.id.etSmsCode, code(phone, 6))
        type(reset, R.id.etLoginNewPwd, "654321")
        type(reset, R.id.etLoginAgainNewPwd, "654320")
        call("set/resetPassWord") { tap(submit) }                         // the server compares them
        assertEquals("两次输入的密码不一致", toast())
        type(reset, R.id.etLoginAgainNewPwd, "654321")
        call("set/resetPassWord") { tap(submit) }
        assertEquals("密码修改成功", toast())
        assertTrue(reset.isFinishing)
        // The stored password is now the new one.
        assertEquals("654321", store.user(phone)!!.get("password").asString)
        assertTrue(store.tokenValid(sp("app_token")))                      // this device stays logged in
    }

    @Test
    fun logoutClearsTheTokenAndOpensLoginWhichThenGoesHome() {
        val (main, setting) = settings()
        // The logout button is the `tvSubmit` inside `bottomBtn`.
        tap(setting.findViewById<View>(R.id.bottomBtn), R.id.tvSubmit)
        assertEquals("退出登录成功", toast())
        assertEquals("", sp("app_token"))
        assertTrue(setting.isFinishing)
        // Main is already showing the logged-out name.
        assertEquals("未登录", text(main, R.id.tvUserNickName))
        val loginIntent = started()!!
        // This login intent carries flag=true; the 20001 login below carries false.
        assertTrue(loginIntent.getBooleanExtra("flag", false))
        // The queued intent is started by hand to get the login screen.
        val login = start(loginIntent)
        type(login, R.id.etPhone, "13900139000")
        type(login, R.id.etLoginPwd, "abc123")
        call("loginByPassWord") { tap(login, R.id.tvLogin) }
        assertTrue(login.isFinishing)
        // With flag=true, a successful login starts Main as well as closing itself, unlike the
        // gated login in the first test.
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        assertEquals("13900139000", sp("user_phone"))
    }

    @Test
    fun serverCodesSendTheUserToLoginOrLogOut() {
        // 20001: a screen outside the main one asks for a login.
        var main = launchApp()
        // The message entry is tapped while logged out.
        tap(main, R.id.flMessage)
        // Opening the message centre sends its unread-count request, which is answered with 20001.
        call("center/message/getUnreadCounts") { next() }
        val login = started()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertFalse(login.getBooleanExtra("flag", true))

        // 20014: the password was changed on another device; this session ends.
        val token = loginAs(phone)
        main = launchApp()
        // These posts act like another device: they request a forgot-password code and change the
        // password directly on the server.
        post("sendVerifyCode", null, "mobile" to phone, "type" to "4")
        post("forgetPassWord", null, "mobile" to phone, "verify_code" to code(phone, 4), "password" to "zz9999")
        // The next authenticated request gets 20014.
        call("center/detail") { tap(main, R.id.llMine) }
        assertEquals("密码已修改，请重新登录", toast())
        // The old token is dead on the server as well as cleared locally.
        assertFalse(store.tokenValid(token))
        assertEquals("", sp("app_token"))
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)

        // 20015: the account was frozen; logged out with the login tip.
        loginAs(PERSONAL)
        main = launchApp()
        // The account is frozen on the server while it is still logged in on the device.
        store.freeze(PERSONAL)
        call("center/detail") { tap(main, R.id.llMine) }
        assertEquals("账号已被冻结", toast())
        assertEquals("", sp("app_token"))
        // Unlike 20014, 20015 shows the login-tip dialog instead of opening the login screen.
        assertTrue(dialog().isShowing && texts(dialog()).contains("您还未登录，请先登录"))
        assertEquals("未登录", text(main, R.id.tvUserNickName))
    }
}
