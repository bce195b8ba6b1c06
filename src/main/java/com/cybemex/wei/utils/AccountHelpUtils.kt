/*
 * Treats the user as logged in when the app_token value in SPUtils storage is non-empty. Logging
 * out posts a LOG_OUT event and then blanks that token.
 */
package com.cybemex.wei.utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.dialog.LoginTipDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus

object AccountHelpUtils {

    /**
     * This is read from storage on every access; a missing key yields an empty string, which
     * counts as logged out.
     */
    val userToken: String
        get() = SPUtils.getInstance().getString("app_token", "")

    val userPhone: String
        get() = SPUtils.getInstance().getString("user_phone", "")


    /**
     * The JVM name avoids a clash with the isLogin() function, which would otherwise have the same
     * signature as this getter.
     */
    @get:JvmName("isLoginProperty")
    val isLogin: Boolean
        get() {
            return userToken.isNotEmpty()
        }


    fun isLogin(): Boolean = isLogin

    fun logOutApp() {
        EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.LOG_OUT))
        SPUtils.getInstance().put("app_token", "")
    }


    fun judgeIfNeedLogin() {
        if (userToken.isEmpty()) {
            LoginTipDialog().show()
        }
    }

    fun goLoginAndNeedBack() {
        LoginActivity.launcher(ActivityUtils.getTopActivity(), false)
    }

}
