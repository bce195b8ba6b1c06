/*
 * Wraps one code string that may be null, so readers must check it.
 */
package com.cybemex.wei.bean

data class SmsCodeBean (val code : String?)
