/*
 * Generic confirm/cancel dialog: any non-empty text argument replaces the layout's default title,
 * content or button label. Both buttons are debounced and dismiss the dialog, and only the OK
 * button runs callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R

class CommonAskDialog(
    private val title: String = "",
    private val content: String = "",
    private val rightTxt: String = "",
    private val leftTxt: String = "",
    private val callBack: () -> Unit = {}
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_common_ask)
        // An empty string, which is the default, leaves the text from the layout unchanged.
        if(title.isNotEmpty()) findViewById<TextView>(R.id.tvTipTitle).text = title
        if(content.isNotEmpty())findViewById<TextView>(R.id.tvContent).text = content
        if(rightTxt.isNotEmpty())findViewById<TextView>(R.id.tvOk).text = rightTxt
        if(leftTxt.isNotEmpty())findViewById<TextView>(R.id.tvCancel).text = leftTxt

        // Cancel only dismisses the dialog; the callback is not invoked.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)){
            // The dialog is dismissed before the callback runs.
            dismiss()
            callBack()
        }
    }

}
