/*
 * User profile data with a derived sex label.
 */
package com.cybemex.wei.bean

data class UserInfoBean(
    val avatar: String,
    val realname: String,
    val nickname: String,
    val mobile: String,
    val email: String,
    val sex: Int,
    val fsex: String,
    val city_id: String,
    val city_text: String
) {
    fun getSexText(): String {
        // Uses fsex unless it is empty; otherwise sex 1 gives 男, 2 gives 女, and any other value
        // gives 保密.
        return fsex.ifEmpty {
            when (sex) {
                1 -> "男"
                2 -> "女"
                else -> "保密"
            }
        }
    }
}
