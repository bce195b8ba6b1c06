/*
 * Asks the user to confirm an order address change and shows the extra freight to pay, with the
 * amount in red. Both buttons close the dialog, and only tvOk runs callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.cybemex.wei.R

/**
 * money is appended after the ¥ sign exactly as passed, with no formatting.
 */
class OrderDetailAddressModifyDialog(private val money: String, private val callBack: () -> Unit = {}) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_order_detail_modify_address)
        // setForegroundColor applies to the most recent append, so only the amount is red and the
        // question stays in the default color.
        SpanUtils
            .with(findViewById<TextView>(R.id.tvContent))
            .append("您确认要修改地址吗？\n需补运费：")
            .append("¥${money}").setForegroundColor(context.getColor(R.color.e60012))
            .create()

        // Single debouncing ignores rapid repeat taps, so a double tap cannot dismiss twice or run
        // callBack twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            dismiss()
            callBack()
        }
    }
}
