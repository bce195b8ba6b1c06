/*
 * Binds each CloudOrdersBean to an item_warhourse_orders row in a BaseQuickAdapter list. Each row
 * shows the order number, status and time, then the goods image, title, spec, price and quantity,
 * and finally the warehouse name, location number and freight amount. Tapping a row opens
 * ColdHouseDetailActivity for that item's log_id. The list is passed in at construction, and
 * convert runs for every row that is bound or rebound.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.yuncang.ColdHouseDetailActivity
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class CloudOrdersAdapter(dataList: MutableList<CloudOrdersBean>) : BaseQuickAdapter<CloudOrdersBean, BaseViewHolder>(R.layout.item_warhourse_orders, dataList) {
    override fun convert(holder: BaseViewHolder, item: CloudOrdersBean) {
        holder.itemView.findViewById<TextView>(R.id.tvOrderNo).setText(item.log_no)
        holder.itemView.findViewById<TextView>(R.id.tvOrderState).setText(item.fstatus)
        holder.itemView.findViewById<TextView>(R.id.tvTimeStep).setText(item.into_at)

        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivImageIcon))
        holder.itemView.findViewById<TextView>(R.id.tvGoodsName).setText(item.title)
        holder.itemView.findViewById<TextView>(R.id.tvSpec).setText(item.item_key_name)
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).setText(item.price)
        // Quantity is shown as a fixed label prefix followed by num, with no further formatting.
        holder.itemView.findViewById<TextView>(R.id.tvNumber).setText("数量：" + item.num)

        // The warehouse name and the freight amount come from the nested warehouse_info and
        // car_info objects of the item.
        holder.itemView.findViewById<TextView>(R.id.tvWarhourseAddr).setText(item.warehouse_info.name)
        holder.itemView.findViewById<TextView>(R.id.tvAreaCode).setText(item.location_no)
        holder.itemView.findViewById<TextView>(R.id.tvFee).setText(item.car_info.freight_amount)
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            ColdHouseDetailActivity.launcher(context, item.log_id)
        }
    }

}
