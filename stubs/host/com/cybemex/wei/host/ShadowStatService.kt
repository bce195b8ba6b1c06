package com.cybemex.wei.host

import android.content.Context
import com.baidu.mobstat.StatService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the statistics service's device side under Robolectric: the SDK reads system
 * services that the host lacks and sends to servers that can't be reached here, so the calls the
 * app makes only record that they were made.
 */
@Implements(StatService::class)
class ShadowStatService {
    companion object {
        @JvmStatic
        var started = false

        @JvmStatic
        var authorized: Boolean? = null

        @JvmStatic
        @Implementation
        fun start(context: Context) {
            started = true
        }

        @JvmStatic
        @Implementation
        fun setAuthorizedState(context: Context, state: Boolean) {
            authorized = state
        }
    }
}
