/*
 * Shows CouponBean items as selectable coupon rows, each with a checkbox image, a value styled by
 * coupon type and an expiry line. The adapter never changes isSelected itself: a tap on a row only
 * hands that row's position to selectCallBack, so the caller has to update the beans and refresh
 * the list before the checkbox image changes. A second tap target opens a dialog with the coupon's
 * use_rules.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.dialog.SingleBtnBulbDialog

class CouponSelectAdapter(dataList: MutableList<CouponBean>, private val selectCallBack:(Int)->Unit) :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_place_order_coupon_choice, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        // The selected state is set on every bind, so a recycled row never keeps the previous
        // coupon's check.
        holder.itemView.findViewById<ImageView>(R.id.ivCheckBox).isSelected = item.isSelected
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = "${item.name}"
        holder.itemView.findViewById<TextView>(R.id.tvDetailIntro).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
        when (item.type) {
            1 ->{
                // SpanUtils styles the segment appended just before each setFontSize call, and
                // true means the size is in sp. For amount 20 the field reads "¥ 20", with the
                // symbol at 8sp and the number at 15sp bold, and create() writes the result into
                // tvMoneyValue.
                SpanUtils.with(holder.itemView.findViewById(R.id.tvMoneyValue))
                    .append("\u00A5 ")
                    .setFontSize(8, true)
                    .append("${item.amount}")
                    .setFontSize(15, true)
                    .setBold()
                    .create()
            }
            2 ->{
                SpanUtils.with(holder.itemView.findViewById(R.id.tvMoneyValue))
                    .append("\u00A5 ")
                    .setFontSize(8, true)
                    .append("${item.amount}")
                    .setFontSize(15, true)
                    .setBold()
                    .create()
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
            }
            // Discount coupons show discount_fper as plain text, which replaces any span left over
            // from a recycled row. A type other than 1, 2 or 3 leaves the field as it was.
            3 ->{
                holder.itemView.findViewById<TextView>(R.id.tvMoneyValue).text = item.discount_fper
            }
        }

        if (item.is_forever==1){
            holder.itemView.findViewById<TextView>(R.id.tvEndTime).text = "永久有效"
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvEndTime).text = "有效期至：${item.end_at}"
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it follows later
            // inserts and removals. BaseQuickAdapter positions also count any header views.
            selectCallBack(holder.adapterPosition)
        }
        holder.itemView.findViewById<TextView>(R.id.tvDetailSele).setOnClickListener {
            SingleBtnBulbDialog("优惠券详情",item.use_rules,"好的"){}
                .show()
        }
    }
}
