package com.cybemex.wei.http

import com.cybemex.wei.utils.AccountHelpUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored login token with every request, in the header "token".
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AccountHelpUtils.userToken
        val request = chain.request().newBuilder()
        if (token.isNotEmpty()) request.header("token", token)
        return chain.proceed(request.build())
    }
}
