/*
 * Immutable logistic entry of time, ftime and context strings.
 */
package com.cybemex.wei.bean

data class LogisticInfoBean(val time: String, val ftime: String, val context: String)
