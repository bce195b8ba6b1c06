/*
 * Lists CustomerAppendixBean entries as numbered rows showing company_name. Each row has a delete
 * icon that passes the row's position to deleteCallBack, and removing the item is up to the
 * caller.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CustomerAppendixBean

class CustomerAppendixAdapter(
    dataList: MutableList<CustomerAppendixBean>,
    private val deleteCallBack: (Int) -> Unit
) : BaseQuickAdapter<CustomerAppendixBean, BaseViewHolder>(R.layout.item_customer_appendix, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: CustomerAppendixBean) {
        // Numbering is 1-based from the position at bind time, so the first row reads "1". After a
        // removal, the remaining rows keep their old numbers until they are rebound.
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = "${holder.adapterPosition + 1}"
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.company_name
        holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            deleteCallBack(holder.adapterPosition)
        }
    }


}
