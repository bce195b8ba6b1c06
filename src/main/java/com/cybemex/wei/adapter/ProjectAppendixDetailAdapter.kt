/*
 * Shows each project appendix as one detail row: project number, goods name, brand, model number,
 * unit, quantity and remark. Each value is copied straight into its own TextView without
 * formatting.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.ProjectAppendixBean

class ProjectAppendixDetailAdapter(dataList: MutableList<ProjectAppendixBean>) :
    BaseQuickAdapter<ProjectAppendixBean, BaseViewHolder>(
        R.layout.item_project_appendix_detail,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: ProjectAppendixBean) {
        holder.getView<TextView>(R.id.tvProjectNo).text = item.project_no
        holder.getView<TextView>(R.id.tvGoodsName).text = item.name
        holder.getView<TextView>(R.id.tvBrand).text = item.brand_name
        holder.getView<TextView>(R.id.tvModeNo).text = item.model_no
        holder.getView<TextView>(R.id.tvUnit).text = item.unit
        // num is turned into text through a template, so 5 shows "5". Every other field is
        // assigned as it is.
        holder.getView<TextView>(R.id.tvCount).text = "${item.num}"
        holder.getView<TextView>(R.id.tvRemark).text = item.remark
    }
}
