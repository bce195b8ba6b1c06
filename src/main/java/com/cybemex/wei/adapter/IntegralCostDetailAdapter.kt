/*
 * Binds ScoresBean records to item_integral_cost_detail rows that show fintegral, remark and
 * created_at, with the amount colored by the record's type.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.ScoresBean

class IntegralCostDetailAdapter(
    dataList: MutableList<ScoresBean>,
) :
    BaseQuickAdapter<ScoresBean, BaseViewHolder>(R.layout.item_integral_cost_detail, dataList) {

    override fun convert(holder: BaseViewHolder, item: ScoresBean) {
        // Type 1 draws the amount in the ff0068b7 color and every other type in e60012; the text
        // is the same in both branches. Setting the color on each bind keeps a recycled row from
        // showing the previous record's color.
        if (item.type == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvCost)
                .setTextColor(context.getColor(R.color.ff0068b7))
            holder.itemView.findViewById<TextView>(R.id.tvCost).text =
                item.fintegral.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvCost)
                .setTextColor(context.getColor(R.color.e60012))
            holder.itemView.findViewById<TextView>(R.id.tvCost).text =
                item.fintegral.toString()
        }
        holder.itemView.findViewById<TextView>(R.id.tvOrderNo).text =
            item.remark
        holder.itemView.findViewById<TextView>(R.id.tvTime).text =
            item.created_at
    }
}
