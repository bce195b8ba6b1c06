/*
 * Declares a top-level log tag constant for the wxapi package.
 */
package com.cybemex.wei.wxapi

const val TAG = "WXEntryActivity"
