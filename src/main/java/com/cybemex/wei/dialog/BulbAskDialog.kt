/*
 * Confirmation dialog with an optional title, message and button labels. An empty argument keeps
 * the text from the layout. Cancel only closes the dialog, while OK closes it and then runs
 * callBack. Both buttons are debounced.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R

class BulbAskDialog(
    private val title:String="",
    private val content:String="",
    private val leftText:String = "",
    private val rightTxt:String ="",
    private val callBack:()->Unit = {}
) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_bulb_ask)
        // The empty-string check lets callers override only the texts they pass.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTipTitle).text = title
        }

        if (content.isNotEmpty()) {
            findViewById<TextView>(R.id.tvContent).text = content
        }

        if (leftText.isNotEmpty()) {
            findViewById<TextView>(R.id.tvCancel).text = leftText
        }

        if (rightTxt.isNotEmpty()) {
            findViewById<TextView>(R.id.tvOk).text = rightTxt
        }

        // Single debouncing ignores rapid repeat taps, so OK cannot fire callBack twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            // Dismissing first means callBack runs after the dialog has started closing.
            dismiss()
            callBack.invoke()
        }
    }
}
