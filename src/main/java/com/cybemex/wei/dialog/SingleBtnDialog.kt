/*
 * Shows a one-button notice with an optional title, content and button text. Each one keeps the
 * layout's default when left empty. Tapping the button, with repeat taps debounced, dismisses the
 * dialog and then calls callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.dialog_apply_shipment_success.*

class SingleBtnDialog(
    private val title: String = "",
    private val content: String = "",
    private val btnText: String = "",
    private val callBack: () -> Unit = {}
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
    // The views are filled in onCreate, so these texts are applied when the first show() creates
    // the dialog.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply_shipment_success)
        if (title.isNotEmpty())
            tvTipTitle.text = title
        if (content.isNotEmpty())
            tvContent.text = content
        if (btnText.isNotEmpty())
            tvOk.text = btnText
        ClickUtils.applySingleDebouncing(tvOk) {
            dismiss()
            callBack()
        }
    }
}
