package com.cybemex.wei.base

import com.cybemex.wei.AppHarness
import com.cybemex.wei.http.HttpManage
import com.zenlalix.trader.http.CustomException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The envelope rules every job rests on: HttpManage's converters and BaseViewModel.suspendResult. */
@RunWith(RobolectricTestRunner::class)
class EnvelopeTest {
    @Before
    fun setUp() {
        AppHarness.reset()
    }

    @Test
    fun code200DecodesItsData() {
        val result = HttpManage.apiService.getHomeInfo().execute().body()!!
        assertEquals(200, result.code)
        assertTrue(result.data.banners.isNotEmpty())
    }

    @Test
    fun otherCodesFailWithTheirCodeAndMessage() {
        val map = hashMapOf("mobile" to "13800138000", "password" to "wrong")
        val e = try {
            HttpManage.apiService.loginByPassWord(map).execute()
            null
        } catch (e: CustomException) {
            e
        }
        assertTrue(e!!.mErrorCode != 200)
        assertTrue(e.errorMessage.isNotEmpty())
    }

    @Test
    fun suspendResultHandsSuccessToItsCallbackAndErrorCodesToErrorResponse() {
        AppHarness.launchApp()
        val vm = object : BaseViewModel() {}
        var home: BaseResult<*>? = null
        vm.suspendResult({ HttpManage.apiService.getHomeInfo() }, { home = it })
        AppHarness.waitUntil { home != null }
        assertEquals(200, home!!.code)

        var error = 0
        var success = false
        val map = hashMapOf("mobile" to "13800138000", "password" to "wrong")
        vm.suspendResult({ HttpManage.apiService.loginByPassWord(map) }, { success = true }, { error = it })
        AppHarness.waitUntil { error != 0 }
        assertFalse(success)
        assertTrue(error != 200)
    }
}
