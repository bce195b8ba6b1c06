/*
 * Starts third-party SDKs in two steps. init records privacy consent for the map location and map
 * services SDKs, starts crash reporting and authorizes statistics, guarded by isLibInit.
 * initNormal sets up the utility library and registers the WeChat API in mWXApi. It also passes
 * false to the same statistics authorization, so the order of the two calls decides its final
 * state.
 */
package com.cybemex.wei.service

import android.app.Application
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.cybemex.wei.AppApplication
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object InitService {

    /**
     * This is set only after every SDK call in init has returned, so a throw leaves it false and
     * the next init call runs them again.
     */
    var isLibInit: Boolean = false

    /**
     * Reading this before initNormal has run throws UninitializedPropertyAccessException.
     */
    lateinit var mWXApi: IWXAPI

    fun init(appApplication: AppApplication) {
        if (!isLibInit) {
            AMapLocationClient.updatePrivacyAgree(appApplication, true)
            AMapLocationClient.updatePrivacyShow(appApplication, true, true)
            ServiceSettings.updatePrivacyAgree(appApplication, true)
            ServiceSettings.updatePrivacyShow(appApplication, true, true)
            CrashReport.initCrashReport(appApplication, "YOUR_BUGLY_APP_ID", false)
            StatService.setAuthorizedState(appApplication, true)
            isLibInit = true
            LogUtils.d("libs has init finish!")
        } else {
            LogUtils.d("all lib has init,not need again init!")
        }
    }

    fun initNormal(appApplication: AppApplication) {
        Utils.init(appApplication)
        initWechat(appApplication)
        StatService.setAuthorizedState(appApplication, false)
    }


    private fun initWechat(application: Application) {
        mWXApi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", false)
        mWXApi.registerApp("YOUR_WECHAT_APP_ID")
    }
}
