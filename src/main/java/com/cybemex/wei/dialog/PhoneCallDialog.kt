/*
 * Bottom sheet that offers to dial phone: it labels the call button with the number, and on tap
 * asks for the PHONE permission group. It dials only if every requested permission was granted,
 * and otherwise shows a toast.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.cybemex.wei.R
import com.cybemex.wei.utils.CwToastUtils

class PhoneCallDialog(private val phone: String = "") :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    init {
        setContentView(R.layout.dialog_for_call_phone)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    fun initView() {
        // With an empty phone the call button keeps its layout text.
        if (phone.isNotEmpty()) {
            findViewById<TextView>(R.id.tvCall).text = "呼叫 $phone"
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvCall).setOnClickListener {
            // The callback dismisses first, so the dialog closes whether the permission was
            // granted or denied.
            PermissionUtils.permission("PHONE").callback { isAllGranted, granted, deniedForever, denied ->
                dismiss()
                if (isAllGranted) {
                    PhoneUtils.call(phone)
                } else {
                    CwToastUtils.showShort("权限被拒绝，无法拨打电话")
                }

            }.request()

        }
    }
}
