/*
 * Shows a dialog over the top activity with a title, body text, one button and a footer line. Any
 * text passed in empty leaves that view's layout text in place. The button closes the dialog and
 * then runs the callback.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R

class SingleBtnDialogWithBottomDesc(
    private val title: String = "",
    private val content: String = "",
    private val btnText: String = "",
    private val bottomDesc: String = "",
    private val callBack: () -> Unit = { }
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_btn_with_bottom_desc)

        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTipTitle).text = title
        }


        if (content.isNotEmpty()) {
            findViewById<TextView>(R.id.tvContent).text = content
        }

        if (btnText.isNotEmpty()) {
            findViewById<TextView>(R.id.tvOk).text = btnText
        }

        if (bottomDesc.isNotEmpty()) {
            findViewById<TextView>(R.id.tvBottomDesc).text = bottomDesc
        }

        // dismiss runs before callBack, so anything the callback opens appears after this dialog
        // is gone. Single debouncing drops rapid repeat taps, so the callback does not fire twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            dismiss()
            callBack()
        }
    }
}
