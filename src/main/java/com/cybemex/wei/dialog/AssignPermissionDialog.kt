/*
 * Lets the user toggle two permissions for a staff member and confirm them. Each label's selected
 * state starts from the bean's current permissions, and each tap flips it. OK reports both states
 * and the bean, then dismisses. Cancel discards the changes.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean

class AssignPermissionDialog(private val staffBean: StaffBean,
                             private val permissionCallBack:(Boolean,Boolean,StaffBean) -> Unit) : Dialog(ActivityUtils.getTopActivity(),
    R.style.custom_dialog2){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_assign_permission)

        // isSelected holds the checked state for each option, so these lines set the initial
        // checks that OK later reads back.
        findViewById<TextView>(R.id.tvContractPermission).isSelected = staffBean.isCanContract()
        findViewById<TextView>(R.id.tvPickPermission).isSelected = staffBean.isCanPayment()

        findViewById<TextView>(R.id.tvContractPermission).setOnClickListener {
            findViewById<TextView>(R.id.tvContractPermission).run {
                this.isSelected = !this.isSelected
            }
        }

        findViewById<TextView>(R.id.tvPickPermission).setOnClickListener {
            findViewById<TextView>(R.id.tvPickPermission).run {
                this.isSelected = !this.isSelected
            }
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // Argument order is contract permission first, payment (pick) permission second, then
            // the unchanged bean.
            permissionCallBack(findViewById<TextView>(R.id.tvContractPermission).isSelected,
                findViewById<TextView>(R.id.tvPickPermission).isSelected,
                staffBean)
            dismiss()
        }
    }
}
