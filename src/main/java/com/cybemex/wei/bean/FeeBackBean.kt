/*
 * Describes one feedback entry: its category, content, contact name and phone, status, reply and
 * timestamps.
 */
package com.cybemex.wei.bean

data class FeeBackBean(
    val feedback_id: Int,
    val cat_id: Int,
    val cat_name: String,
    val content: String,
    val realname: String,
    val phone: String,
    val status: Int,
    val fstatus: String,
    val reply_content: String,
    val replay_at: String,
    val created_at: String
) {
    /**
     * Only status 1 counts as replied; 0 or any other value returns false.
     */
    fun isReply() = status == 1
}
