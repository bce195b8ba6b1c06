/*
 * Lists signed project appendices by project_name. Each row's delete button asks for confirmation
 * before calling deleteProjectAppendix on the shared AgreementViewModel, and its detail button
 * opens AgreementModel5DetailActivity with the whole item.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.agreement.AgreementModel5DetailActivity
import com.cybemex.wei.bean.ProjectAppendixBean
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.viewmodels.AgreementViewModel

class ProjectAgreementSignedAdapter(val viewModel: AgreementViewModel, dataList: MutableList<ProjectAppendixBean>) :
    BaseQuickAdapter<ProjectAppendixBean, BaseViewHolder>(
        R.layout.item_project_agreement,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: ProjectAppendixBean) {
        holder.getView<TextView>(R.id.tvPTitle).text = item.project_name
        // Both listeners are replaced on every bind, so a recycled row acts on the item it
        // currently shows.
        holder.getView<TextView>(R.id.tvDelete).setOnClickListener {
            // Deletion runs only from the dialog's confirm callback and is keyed by project_id.
            // The adapter does not remove the row from its own list.
            CommonAskDialog("", "是否确认删除？", "确认"){
               viewModel.deleteProjectAppendix(item.project_id)
            }.show()
        }
        holder.getView<TextView>(R.id.tvDetail).setOnClickListener {
            AgreementModel5DetailActivity.launcher(context, item)
        }
    }
}
