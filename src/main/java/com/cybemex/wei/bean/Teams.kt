/*
 * Immutable team record whose end time appears twice: as text and as a seconds count.
 */
package com.cybemex.wei.bean

data class Teams(
    val team_id: Int,
    val group_id: Int,
    val user_id: Int,
    val nickname: String,
    val avatar: String,
    val end_at: String,
    val end_seconds: Long,
    val diff_num: Int
)
