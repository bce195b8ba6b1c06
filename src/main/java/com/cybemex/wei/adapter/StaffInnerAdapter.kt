/*
 * Binds one StaffBean row: a circular avatar, the real name, contract and payment badges, and two
 * actions. The detail action loads data through the view model and opens a dialog whose delete and
 * prohibit actions call back out. The permission action opens a dialog whose result goes to
 * permissionCallBack.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.dialog.AssignPermissionDialog
import com.cybemex.wei.dialog.StaffDetailInfoDialog
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.CompanySearchViewModel

class StaffInnerAdapter(
        private val companySearchViewModel: CompanySearchViewModel,
        dataList: MutableList<StaffBean>,
        private val deleteCallBack: (StaffBean) -> Unit,
        private val prohibitCallBack: (StaffBean) -> Unit,
        private val permissionCallBack: (Boolean, Boolean, StaffBean) -> Unit
)
    : BaseQuickAdapter<StaffBean, BaseViewHolder>(R.layout.item_staff_manage_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: StaffBean) {
        GlideTools.setCircleImage(item.avatar, holder.getView<ImageView>(R.id.ivUserPhoto))
        holder.getView<TextView>(R.id.tvName).text = item.realname
        // Each badge is GONE unless its check passes. Both badges are set on every bind, so a
        // recycled row never keeps an earlier staff member's state.
        holder.getView<TextView>(R.id.tvSignContract).visibility = if (item.isCanContract()) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tvCgPay).visibility = if (item.isCanPayment()) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tvDetail).setOnClickListener {
            // The dialog opens only inside the getStaffDetail callback, using the value that call
            // delivers rather than the row's item.
            companySearchViewModel.getStaffDetail(item.staff_id) {
                StaffDetailInfoDialog(
                        it,
                        {
                            deleteCallBack(it)
                        },
                        {
                            prohibitCallBack(it)
                        }).show()
            }
        }

        holder.getView<TextView>(R.id.tvSetPermission).setOnClickListener {
            // The dialog's three values are passed through unchanged and in the same order.
            AssignPermissionDialog(item){ a , b, c ->
                permissionCallBack(a, b, c)
            }.show()
        }
    }
}
