/*
 * Renders coupon rows for the single CouponType given when the adapter is built, so every row
 * shares the same stamp and go-use logic. item.type chooses how the value is drawn, either an
 * amount with a small currency sign or discount text. validity_type chooses the validity sentence.
 * Tapping a row opens CouponDetailActivity, and the go-use button opens SearchActivity with the
 * coupon's my_coupon_id.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.mine.CouponDetailActivity
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.enums.CouponType

class CouponAdapter(dataList:MutableList<CouponBean> ,private val type:CouponType) : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupons,dataList) {

    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.ftype
        holder.itemView.findViewById<TextView>(R.id.tvDetailIntro).text = item.name.toString()

        // Because type is fixed for the whole adapter, every row takes the same branch.
        when(type) {
            //未使用的
            CouponType.UN_USED -> {
                // Unused coupons hide the stamp and show the go-use button; the other two branches
                // change only the stamp image.
                holder.itemView.findViewById<ImageView>(R.id.ivPassed).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvGoUser).visibility = View.VISIBLE
            }
            //已使用的
            CouponType.USED -> {
                holder.itemView.findViewById<ImageView>(R.id.ivPassed).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivPassed).setImageResource(R.mipmap.coupon_right_used)
            }
            //已失效的
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.ivPassed).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivPassed).setImageResource(R.mipmap.coupon_out_time)
            }
        }

        // This replaces the ftype text set above, so tvDesc shows usable_ftype for every coupon
        // type.
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
        when(item.type) {
            //现金券
            1 -> {
                // setFontSize's true means sp, so an amount of 20 shows as a small 8sp "¥ "
                // followed by a bold 15sp "20"; create() applies the spans to tvValue.
                SpanUtils.with(holder.itemView.findViewById(R.id.tvValue)).append("¥ ")
                    .setFontSize(8, true)
                    .append(item.amount.toString())
                    .setFontSize(15,true)
                    .setBold()
                    .create()
            }
            // Type 2 uses the same amount layout as cash coupons.
            2 -> {
                SpanUtils.with(holder.itemView.findViewById(R.id.tvValue)).append("¥ ")
                    .setFontSize(8, true)
                    .append(item.amount.toString())
                    .setFontSize(15,true)
                    .setBold()
                    .create()

                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.usable_ftype
            }
            // Type 3 shows the discount_fper text as plain text instead of an amount; any other
            // type leaves tvValue as it is.
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = item.discount_fper

            }
        }

        // 1 gives a start-to-end range, 2 a number of days after claiming and 0 a permanent label;
        // any other value leaves tvLastTimeM unchanged.
        when(item.validity_type) {
            //时间段
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvLastTimeM).text = "有效期${item.start_at}至${item.end_at}"
            }
            //日
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvLastTimeM).text = "领取后${item.validity_days}内有效"

            }
            //永久
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tvLastTimeM).text = "永久有效"

            }
        }

        // The go-use button has its own listener, so a tap on it opens the search rather than the
        // coupon detail.
        holder.itemView.setOnClickListener {
            CouponDetailActivity.launcher(context,item)
        }

        holder.itemView.findViewById<TextView>(R.id.tvGoUser).setOnClickListener {
            // my_coupon_id is passed as a named argument, so this coupon's id travels into the
            // search screen.
            SearchActivity.launcher(context,1,my_coupon_id = item.my_coupon_id)
        }
    }

}
