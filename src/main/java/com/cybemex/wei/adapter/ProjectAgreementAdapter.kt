/*
 * Lists agreement titles, given as plain strings, in the same item layout that
 * ProjectAgreementSignedAdapter uses.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

class ProjectAgreementAdapter(dataList: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_project_agreement,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The layout's delete button is hidden on every bind but keeps its space, so rows in this
        // list offer no delete action.
        holder.getView<TextView>(R.id.tvDelete).visibility = View.INVISIBLE
        holder.getView<TextView>(R.id.tvPTitle).text = item
    }
}
