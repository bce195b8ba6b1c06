package com.cybemex.wei.base

import com.cybemex.wei.*
import com.cybemex.wei.http.HttpManage
import org.junit.Assert.assertEquals
import org.junit.Test

/** The envelope rule no job's test reaches: BaseViewModel.suspendResult hands a refusal's own code to errorResponse. */
class EnvelopeTest : AppCase() {
    @Test
    fun suspendResultHandsARefusalsCodeToErrorResponseAndShowsItsMessage() {
        start()
        var error = 0
        var success = false
        val map = hashMapOf("mobile" to COMPANY, "password" to "wrong")
        call("loginByPassWord") { object : BaseViewModel() {}.suspendResult({ HttpManage.apiService.loginByPassWord(map) }, { success = true }, { error = it }) }
        assertEquals(listOf(400, false, "密码错误"), listOf(error, success, toast()))
    }
}
