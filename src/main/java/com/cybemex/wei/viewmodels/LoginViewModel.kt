/*
 * Handles login, registration, SMS codes and password changes for the login screens. Each public
 * action builds a map of form fields, sends it through HttpManage.apiService with suspendResult,
 * and handles the response in the trailing block. login picks the request from loginType, so
 * callers set loginType first. Login and registration responses go to saveUserInfo, which posts an
 * event, stores the token, role, company flag and phone in SPUtils, then navigates according to
 * isNormalLogin and the response's role. Results the UI watches go out through the LiveData
 * fields, and navigation acts on ActivityUtils' top activity.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.activities.login.RoleChoiceActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.LoginResponse
import com.cybemex.wei.enums.LoginType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

/** 请求间隔*/
const val TIME_INTERVAL = 1000L

/** 总 事件长度*/
const val TIME_TOTAL = TIME_INTERVAL * 60

class LoginViewModel : BaseViewModel() {

    /**
     * When false, saveUserInfo stores the data and then only closes the top activity, without
     * opening the home or role screens.
     */
    var isNormalLogin: Boolean = true
    val msgLiveData = MutableLiveData<String>()
    val logOutLiveData = MutableLiveData<Boolean>()
    val sendSmsLiveData = MutableLiveData<Boolean>()
    var loginType = LoginType.TYPE_PWD

    fun login(
        phoneNumber: String,
        pwd: String,
        smsCode: String
    ) {
        // Only one credential is sent and the other argument is ignored; for example, TYPE_PWD
        // sends phoneNumber and pwd and drops smsCode.
        when (loginType) {
            LoginType.TYPE_PWD -> loginByPassWord(phoneNumber, pwd)
            LoginType.TYPE_SMS -> loginByMobile(phoneNumber, smsCode)
        }
    }

    fun loginWithPwd() {

    }

    fun loginWithSmsCode() {

    }

    /**
     * 账号密码登录
     */
    private fun loginByPassWord(phoneNumber: String, pwd: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phoneNumber
        map["password"] = pwd
        // saveUserInfo stores the phone number the user typed, not a number taken from the
        // response.
        suspendResult({ HttpManage.apiService.loginByPassWord(map) }) {
            saveUserInfo(it.data, phoneNumber)
        }
    }

    /**
     * 验证码登录
     */
    private fun loginByMobile(phoneNumber: String, smsCode: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phoneNumber
        map["verify_code"] = smsCode
        suspendResult({ HttpManage.apiService.loginByMobile(map) }) {
            saveUserInfo(it.data, phoneNumber)
        }
    }

    /**
     * 获取短信验证码
     */
    fun sendSmsCode(phoneNumber: String, type: Int) {
        val map = HashMap<String, String>()
        map["mobile"] = phoneNumber
        map["type"] = type.toString()
        suspendResult({ HttpManage.apiService.getSmsCode(map) }) {
            CwToastUtils.showShort("验证码发送成功")
            // The shown code sets sendSmsLiveData only here, inside the response block, so
            // observers see true only after the request returns.
            sendSmsLiveData.value = true
        }
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phoneNumber: String, smsCode: String, pwd: String) {
        CwToastUtils.showShort("还未完成，请耐心等待")
    }

    /**
     * 重置密码
     */
    fun resetPwd(phoneNumber: String, smsCode: String, pwd1: String, pwd2: String) {
        // pwd1 and pwd2 are not compared here; both go to the server as password and
        // password_confirmation.
        val map = hashMapOf(
            "mobile" to phoneNumber,
            "verify_code" to smsCode,
            "password" to pwd1,
            "password_confirmation" to pwd2
        )
        suspendResult({ HttpManage.apiService.resetPassWord(map) }) {
            CwToastUtils.showShort("密码修改成功")
            // This closes whatever activity is on top when the response is handled.
            ActivityUtils.getTopActivity().finish()
        }
    }

    /**
     * 忘记密码
     * 新密码
     */
    fun forgetPassWord(phoneNumber: String, smsCode: String, pwd: String) {
        val map = hashMapOf(
            "mobile" to phoneNumber,
            "verify_code" to smsCode,
            "password" to pwd
        )
        suspendResult({ HttpManage.apiService.forgetPassWord(map) }) {
            CwToastUtils.showShort("密码修改成功")
            ActivityUtils.getTopActivity().finish()
        }
    }

    /**
     * 注册账号
     */
    fun registerAccount(phoneNumber: String, smsCode: String, pwd: String) {
        val map = hashMapOf(
            "mobile" to phoneNumber,
            "verify_code" to smsCode,
            "password" to pwd
        )
        suspendResult({ HttpManage.apiService.register(map) }) {
            saveUserInfo(it.data, phoneNumber)
        }
    }

    fun logOut() {
        // No SPUtils values are cleared here; the only effect is signalling logOutLiveData.
        suspendResult({ HttpManage.apiService.logOut() }) {
            logOutLiveData.value = true
        }
    }

    private fun saveUserInfo(loginResponse: LoginResponse, phoneNumber: String) {
        // The event is posted before the SPUtils writes below, so a subscriber that reads these
        // keys during delivery may still see the previous values.
        EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.LOGIN_SUCCESS))
        SPUtils.getInstance().put("app_token", loginResponse.token)
        SPUtils.getInstance().put("user_role", loginResponse.role_type)
        SPUtils.getInstance().put("user_has_company", loginResponse.has_create_company)
        SPUtils.getInstance().put("user_phone", phoneNumber)
        // For a normal login, a response with a role goes to the home screen and one without a
        // role goes to role choice.
        if (isNormalLogin) {
            if (loginResponse.hasRole()) goHome()
            else setRole()
        } else ActivityUtils.getTopActivity().finish()
    }

    private fun goHome() {
        val topActivity = ActivityUtils.getTopActivity()
        if (isNormalLogin)
            MainActivity.launcher(topActivity)
        topActivity.finish()
    }

    private fun setRole() {
        val topActivity = ActivityUtils.getTopActivity()
        // The cache flag is set before RoleChoiceActivity opens, and the current activity is then
        // finished so it leaves the back stack.
        Constant.MemberCache.setSettingRole(true)
        RoleChoiceActivity.launcher(topActivity)
        topActivity.finish()
    }
}
