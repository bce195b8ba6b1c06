/*
 * Wraps an API response; success means code equals exactly 200.
 */
package com.cybemex.wei.base

/**
 * 网络请求返回数据
 */
data class BaseResponse<out T>(val msg: String, val code: Int, val data: T) {
    fun isRequestSuccess(): Boolean = code == 200
}
