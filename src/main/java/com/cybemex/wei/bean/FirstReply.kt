/*
 * Immutable value holder for one reply record; equality compares all seven fields.
 */
package com.cybemex.wei.bean

data class FirstReply(
    val reply_id: Int,
    val question_id: Int,
    val user_id: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val created_at: String
)
