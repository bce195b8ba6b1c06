/*
 * Shows one staff applicant's details from a StaffBean, with a circular avatar loaded through
 * GlideTools. The reject and agree buttons each pass the same bean to their callback and then
 * dismiss. The close icon dismisses without calling either callback.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.utils.GlideTools

class ApplyJoinDetailInfoDialog(private val companyBean: StaffBean,
                                private val rejectCallBack:(StaffBean) -> Unit,
                                private val agreeCallBack:(StaffBean) -> Unit)
    : Dialog(ActivityUtils.getTopActivity(),
    R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply_detail)
        GlideTools.setCircleImage(companyBean.avatar, findViewById<ImageView>(R.id.ivUserPhoto))

        findViewById<TextView>(R.id.tvName).text = companyBean.realname
        findViewById<TextView>(R.id.tvIdNo).text = companyBean.id_card_no
        findViewById<TextView>(R.id.tvMobile).text = companyBean.mobile
        findViewById<TextView>(R.id.tvDepart).text = companyBean.department
        findViewById<TextView>(R.id.tvMark).text = companyBean.remark

        // The action row becomes visible only for check_status 1 or 2. Any other status leaves the
        // row at the layout's default visibility.
        if (companyBean.check_status == 1 || companyBean.check_status == 2) {
            findViewById<LinearLayout>(R.id.llBottomBtn).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvReject).setOnClickListener {
            // The callback runs before dismiss, so it receives the bean while the dialog is still
            // showing.
            rejectCallBack(companyBean)
            dismiss()
        }

        findViewById<TextView>(R.id.tvPassed).setOnClickListener {
            agreeCallBack(companyBean)
            dismiss()
        }
    }
}
