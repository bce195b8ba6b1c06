/*
 * Dialog shown after an order is paid, with two exits. tvCancel returns to the home tab of
 * MainActivity and finishes the current top activity. tvOk only closes the dialog and runs
 * callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.enums.BottomItemType

class OrderPaySuccessDialog(private var content: String = "", private val callBack: () -> Unit = {}) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_order_pay_success)
        // An empty content keeps the title text from the layout.
        if (content.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTipTitle).text = content
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            // The dialog is dismissed before any activity is finished, so its window is not left
            // attached to a closing activity.
            dismiss()
            MainActivity.launcher(context, BottomItemType.TYPE_HOME)
            ActivityUtils.getTopActivity().finish()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            dismiss()
            callBack()
        }
    }
}
