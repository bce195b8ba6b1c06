package com.cybemex.wei.bean

/**
 * description: 问题数据对象
 */
data class Question(
    val question_id: Int,
    val user_id: Int,
    val nickname: String,
    val avatar: String,
    val content: String,
    val created_at: String,
    val reply_counts: Int,
    val first_reply: FirstReply?
)
