/*
 * Shows one staff member's details in a modal dialog and hands the delete or enable/disable choice
 * back to the caller. onCreate fills the views from the bean and wires three buttons, and every
 * button dismisses the dialog. The delete and permission buttons first pass the same bean to their
 * callback. The dialog itself changes neither the bean nor any stored data.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.utils.GlideTools

class StaffDetailInfoDialog(
    private val staffBean: StaffBean,
    private val deleteCallBack: (StaffBean) -> Unit,
    private val prohibitCallBack: (StaffBean) -> Unit
) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_staff_detail)
        val ivUserPhoto = findViewById<ImageView>(R.id.ivUserPhoto)
        val tvClosePermission = findViewById<TextView>(R.id.tvClosePermission)
        GlideTools.setCircleImage(staffBean.avatar, ivUserPhoto)
        findViewById<TextView>(R.id.tvName).text = staffBean.realname
        findViewById<TextView>(R.id.tvIdNo).text = staffBean.id_card_no
        findViewById<TextView>(R.id.tvMobile).text = staffBean.mobile
        findViewById<TextView>(R.id.tvDepart).text = staffBean.department
        findViewById<TextView>(R.id.tvContactFlag).visibility = if (staffBean.isCanContract()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvCaiGou).visibility = if (staffBean.isCanPayment()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The label names the action a tap requests: the disable text for an enabled member, the
        // enable text otherwise, so prohibitCallBack must read the bean's state to choose.
        tvClosePermission.text = if (staffBean.isEnable()) { "禁用"} else { "启用"}


        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            deleteCallBack(staffBean)
            dismiss()
        }

        tvClosePermission.setOnClickListener {
            prohibitCallBack(staffBean)
            dismiss()
        }
    }

}
