/*
 * Shows claimable coupons, each with its value styled by type, a validity line chosen by
 * validity_type and a claim button whose look and behavior depend on isHadReceive. Only the claim
 * button reports back: it passes the row's adapter position to callBack. Marking the coupon as
 * received and rebinding the row is left to whoever handles that callback.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CouponBean

class CouponVoucherAdapter(dataList: MutableList<CouponBean>, private val callBack:(Int)->Unit) :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupons_voucher, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.ftype
        holder.itemView.findViewById<TextView>(R.id.tvDetailIntro).text = "${item.name}"
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
        when (item.type) {
            1 ->{
                // This uses the same span layout as the select list, so for amount 5 the text is
                // "¥ 5", with the symbol at 8sp and the number at 15sp bold.
                SpanUtils.with(holder.itemView.findViewById(R.id.tvValue))
                    .append("\u00A5 ")
                    .setFontSize(8, true)
                    .append("${item.amount}")
                    .setFontSize(15, true)
                    .setBold()
                    .create()
            }
            2 ->{
                SpanUtils.with(holder.itemView.findViewById(R.id.tvValue))
                    .append("\u00A5 ")
                    .setFontSize(8, true)
                    .append("${item.amount}")
                    .setFontSize(15, true)
                    .setBold()
                    .create()
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
            }
            3 ->{
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = item.discount_fper
            }
        }

        // validity_type 0 shows the ready-made validity_ftype text, 1 a range built from start_at
        // and end_at, and 2 a number of days counted from claiming. Any other value leaves a
        // recycled row's previous text in place.
        when (item.validity_type) {
            0 -> holder.itemView.findViewById<TextView>(R.id.tvLastTimeV).text = item.validity_ftype
            1 -> holder.itemView.findViewById<TextView>(R.id.tvLastTimeV).text = "有效期${item.start_at}至${item.end_at}"
            2 -> holder.itemView.findViewById<TextView>(R.id.tvLastTimeV).text = "领取后${item.validity_days}内有效"
        }

        // Both branches set the text, color, background and listener, because rows are recycled
        // and would otherwise keep the other state.
        if (item.isHadReceive){
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).text = "已领取"
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setTextColor(context.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setBackgroundResource(R.drawable.shape_login_btn_gray)
            // Clearing the listener stops a claimed row, possibly reused from an unclaimed one,
            // from calling callBack again.
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setOnClickListener(null)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).text = "领取"
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setTextColor(context.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setBackgroundResource(R.drawable.shape_login_btn)
            holder.itemView.findViewById<TextView>(R.id.tvGetCoupon).setOnClickListener {
                // The position is read at tap time, and BaseQuickAdapter counts header views in
                // it.
                callBack(holder.adapterPosition)
            }


        }

    }


}
