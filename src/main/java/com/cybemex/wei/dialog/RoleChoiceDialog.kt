/*
 * Shows a role choice that can't be closed by touching outside or pressing back, so one option has
 * to be tapped. Each option dismisses the dialog and then passes its code to callBack: 2 for the
 * company view, 1 for the person view.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.dialog_role_choice.*

class RoleChoiceDialog(
    private val callBack: (Int) -> Unit = {}
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_role_choice)
        setCanceledOnTouchOutside(false)
        // consume the back key so a role has to be chosen
        setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        }
        tvCompanyRole.setOnClickListener {
            dismiss()
            callBack.invoke(2)
        }
        tvPersonRole.setOnClickListener {
            dismiss()
            callBack.invoke(1)
        }
    }

}
