/*
 * Response wrapper with message; isSuccess holds only for code 200.
 */
package com.cybemex.wei.base

/**
 * 网络请求返回数据
 */
data class BaseResult<out T>(val data: T, val message: String, val code: Int) {
    fun isSuccess(): Boolean = code == 200
}
