/*
 * Shows toasts built from layout_toast_view, centered on the screen and tied to the top activity;
 * showShort and showLong differ only in duration.
 */
package com.cybemex.wei.utils

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R

object CwToastUtils {

    /**
     * 系统定制的toast显示时间短
     */
    fun showShort(msg: String) {
        val topActivity = ActivityUtils.getTopActivity()
        Toast(topActivity).apply {
            // A fresh view is inflated for each toast, with msg written into tvContent, and it
            // replaces the standard toast look.
            val root = View.inflate(topActivity, R.layout.layout_toast_view, null)
            root.findViewById<TextView>(R.id.tvContent).text = msg
            view = root
            setDuration(Toast.LENGTH_SHORT)
            // Zero x and y offsets keep the toast exactly at the center.
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    /**
     * 系统定制的toast显示时间长
     */
    fun showLong(msg: String) {
        val topActivity = ActivityUtils.getTopActivity()
        Toast(topActivity).apply {
            val root = View.inflate(topActivity, R.layout.layout_toast_view, null)
            root.findViewById<TextView>(R.id.tvContent).text = msg
            view = root
            setDuration(Toast.LENGTH_LONG)
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}
