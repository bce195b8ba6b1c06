/*
 * Holds one comment: the author's fields, its text, a score string, an image list and a timestamp.
 */
package com.cybemex.wei.bean

data class CommentBean (
    val comment_id:Int,
    val user_id:Int,
    val nickname:String,
    val avatar:String,
    val content:String,
    val score:String,
    val images:List<String>,
    val created_at:String
)
