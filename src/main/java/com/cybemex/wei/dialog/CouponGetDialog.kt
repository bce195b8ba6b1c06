package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R

/**
 * Asks for a coupon exchange code. Confirm closes the dialog and hands the typed code, trimmed,
 * to callBack; cancel closes it without calling back.
 */
class CouponGetDialog(private val callBack: (String) -> Unit) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon_get)

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }

        // The code is not checked here; the caller sends whatever was typed.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            val code = findViewById<EditText>(R.id.etExchangeCode).text.toString().trim()
            dismiss()
            callBack(code)
        }
    }
}
