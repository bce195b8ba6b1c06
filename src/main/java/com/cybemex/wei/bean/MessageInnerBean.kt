/*
 * Minimal immutable pair of an integer id and a message string.
 */
package com.cybemex.wei.bean

data class MessageInnerBean(val id:Int,val msg:String)
