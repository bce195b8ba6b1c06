/*
 * Renders NeedBean demand records as read-only summary cards, one field per TextView. Each card
 * has a link that opens DemandDetailActivity for the record's require_id.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.demand.DemandDetailActivity
import com.cybemex.wei.bean.NeedBean

class DemandAdapter(dataList: MutableList<NeedBean>) :
    BaseQuickAdapter<NeedBean, BaseViewHolder>(R.layout.item_history_demaind, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: NeedBean) {
        holder.itemView.findViewById<TextView>(R.id.tvLookDetail).setOnClickListener {
            // The listener is rebuilt on every bind, so it always carries the require_id of the
            // item now shown in the row.
            DemandDetailActivity.launcher(context, item.require_id)
        }
        // Each value goes through a string template, so a null field shows the literal text "null"
        // rather than an empty view.
        holder.itemView.findViewById<TextView>(R.id.tvEffectDay).text = "${item.validity_days}"
        holder.itemView.findViewById<TextView>(R.id.tvArrivedDay).text = "${item.arrival_days}"
        // The three region names are joined without separators, so province "A", city "B" and
        // district "C" give "ABC".
        holder.itemView.findViewById<TextView>(R.id.tvReceivedGoodsAddress).text = "${item.province_text}${item.city_text}${item.district_text}"
        holder.itemView.findViewById<TextView>(R.id.tvInvoice).text = "${item.getInvoiceText()}"
        holder.itemView.findViewById<TextView>(R.id.tvReport).text = "${item.report_name}"
        holder.itemView.findViewById<TextView>(R.id.tvPayment).text = "${item.payment_fway}"
        holder.itemView.findViewById<TextView>(R.id.tvBrand).text = "${item.brand_name}"
        holder.itemView.findViewById<TextView>(R.id.tvRemark).text = "${item.remark}"
    }
}
