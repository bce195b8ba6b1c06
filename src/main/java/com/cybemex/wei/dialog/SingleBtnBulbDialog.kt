/*
 * Shows a one-button notice. The title, content and button text replace the layout's defaults only
 * when they are non-empty. An extra phone line becomes visible only when a number is given.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.dialog_bulb_single_btn.*

class SingleBtnBulbDialog(
    private val title: String = "",
    private val content: String = "",
    private val btnText: String = "",
    private val phoneNumber:String = "",
    private val callBack: () -> Unit = {}
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bulb_single_btn)
        if (title.isNotEmpty()) {
            tvTipTitle.text = title
        }
        if (content.isNotEmpty()) {
            tvContent.text = content
        }
        if (btnText.isNotEmpty())
            tvOk.text = btnText
        if(phoneNumber.isNotEmpty()){
            tvPhone.text = phoneNumber
            tvPhone.visibility = View.VISIBLE
        }
        // Debouncing drops quick repeat taps, so callBack runs once per burst of taps. The dialog
        // is dismissed before callBack runs.
        ClickUtils.applySingleDebouncing(tvOk) {
            dismiss()
            callBack()
        }
    }
}
