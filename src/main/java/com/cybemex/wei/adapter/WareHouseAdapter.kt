/*
 * Binds each CloudOrdersBean to an item_cloud_goods card showing the goods image, title, spec,
 * unit price, quantity, warehouse name and location number, with label prefixes. Two flags on the
 * item drive the card's actions: isCanVideo shows or hides the video label, and isCanDeliveryApply
 * shows or hides the apply-send button. That button opens CloudApplySendActivity for the item's
 * user_warehouse_id.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.yuncang.CloudApplySendActivity
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class WareHouseAdapter(dataList: MutableList<CloudOrdersBean>) : BaseQuickAdapter<CloudOrdersBean, BaseViewHolder>(R.layout.item_cloud_goods, dataList) {
    override fun convert(holder: BaseViewHolder, item: CloudOrdersBean) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvGoodsName).setText(item.title)
        holder.itemView.findViewById<TextView>(R.id.tvColor).setText(item.item_key_name)
        holder.itemView.findViewById<PriceTextView>(R.id.tvUnitPrice).setText(item.price)
        holder.itemView.findViewById<TextView>(R.id.tvCount).setText("数量：x" + item.num)
        holder.itemView.findViewById<TextView>(R.id.tvLocation).setText("所在仓库：" + item.warehouse_info.name)
        holder.itemView.findViewById<TextView>(R.id.tvLocationName).setText("区位号：" + item.location_no)

        // GONE rather than INVISIBLE, so the hidden label takes no space in the card; tvVideo gets
        // no click handler here.
        holder.itemView.findViewById<TextView>(R.id.tvVideo).setVisibility(if (item.isCanVideo) View.VISIBLE else View.GONE)

        holder.itemView.findViewById<TextView>(R.id.tvApplySend).setVisibility(if (!item.isCanDeliveryApply) View.GONE else View.VISIBLE)
        // The listener is attached even when the button is hidden. A GONE view receives no taps,
        // so it only fires for items whose isCanDeliveryApply is true.
        holder.itemView.findViewById<TextView>(R.id.tvApplySend).setOnClickListener {
            CloudApplySendActivity.launcher(context, item.user_warehouse_id)
        }

    }

}
