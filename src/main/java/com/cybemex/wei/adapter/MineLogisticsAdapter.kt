/*
 * Lists the shipments of an order, binding each DeliveryInfo's courier name from express_name and
 * its tracking number from delivery_no. Rows are display-only, with no click handling.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.DeliveryInfo

class MineLogisticsAdapter(
    dataList: MutableList<DeliveryInfo>
) :
    BaseQuickAdapter<DeliveryInfo, BaseViewHolder>(R.layout.item_mine_logistics, dataList) {
    override fun convert(holder: BaseViewHolder, item: DeliveryInfo) {
        holder.itemView.findViewById<TextView>(R.id.tvLogisticsName).text = item.express_name
        holder.itemView.findViewById<TextView>(R.id.tvLogisticNo).text = item.delivery_no
    }
}
