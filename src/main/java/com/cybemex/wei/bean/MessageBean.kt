/*
 * Immutable, Serializable value holding one message's ids, type codes, title, synopsis, body and
 * creation time.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * created_at and view_counts are stored as text, not numbers.
 */
data class MessageBean(val message_id:Int,
                       val type:Int,
                       val entity_id:Int,
                       val order_type:Int,
                       val title:String,
                       val synopsis:String,
                       val content:String,
                       val created_at:String,
                       val view_counts:String):Serializable
