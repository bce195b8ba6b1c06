package com.cybemex.wei.host

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the crash-report service under Robolectric: the SDK reads /proc, logcat and its
 * servers, none of which the host has, so initialising it only records the app id.
 */
@Implements(CrashReport::class)
class ShadowCrashReport {
    companion object {
        @JvmStatic
        var appId: String? = null

        @JvmStatic
        @Implementation
        fun initCrashReport(context: Context, appId: String, debug: Boolean) {
            this.appId = appId
        }
    }
}
