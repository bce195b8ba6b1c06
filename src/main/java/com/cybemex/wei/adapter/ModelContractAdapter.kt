/*
 * Lists contract titles as plain strings and shows the version text only on the first row.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

class ModelContractAdapter(
    dataList: MutableList<String>,
    var version: String
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_model_contract, dataList) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item

        // The else branch is needed because recycled views could otherwise keep a visible version
        // on later rows. Because version is a var, a new value appears only on rows bound after it
        // changes.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvVersion).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvVersion).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvVersion).text = version
    }
}
