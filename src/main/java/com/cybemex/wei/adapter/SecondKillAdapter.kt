/*
 * Binds each flash-sale PromotionBean: a sales progress bar, image, title, sold count and
 * promotional price, then a state icon and a countdown chosen by item.status. When a running or
 * pending countdown finishes, the owner's refresh lambda is called so it can reload the list.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.customview.PromotionCounterView
import com.cybemex.wei.customview.SaleProcessView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.GlideTools

class SecondKillAdapter(dataList: MutableList<PromotionBean>, private val refresh: () -> Unit) :
    BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_promotion_second_kill, dataList) {

    override fun convert(holder: BaseViewHolder, item: PromotionBean) {
        // total_sales_per is handed unchanged to SaleProcessView, which decides how the value maps
        // onto the bar.
        holder.itemView.findViewById<SaleProcessView>(R.id.saleProcess).setProcess(item.total_sales_per)

        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivPicSecondKill))
        holder.itemView.findViewById<TextView>(R.id.tvPdName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvSaleCount).text = "已售${item.total_sales_counts}件"
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = item.prom_price

        // The price is hidden for logged-out users. INVISIBLE, unlike GONE, keeps the price's
        // space, so the rest of the row stays where it is.
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).visibility =
            if (AccountHelpUtils.isLogin()) View.VISIBLE else View.INVISIBLE

        // 1 进行中 2 未开始 其他 已结束
        CommonUtils.setActivityGoodsStateIcon(item.status, holder.itemView.findViewById(R.id.ivActivityState))
        // After the CommonUtils call, each branch also sets the ivActivityState image itself from
        // the same status value.
        when (item.status) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_ing)
                // While the sale is running, the counter counts down end_seconds. When it reaches
                // zero, refresh is called so the owner can reload and pick up the new status.
                holder.itemView.findViewById<PromotionCounterView>(R.id.pvEndTime)
                    .start(item.end_seconds) {
                        refresh.invoke()
                    }

            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_not_start)
                // Before the sale starts, the counter counts down start_seconds instead. When it
                // reaches zero, refresh is called so the owner can reload the data.
                holder.itemView.findViewById<PromotionCounterView>(R.id.pvEndTime).start(item.start_seconds) {
                    refresh.invoke()
                }
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_end)
                // For any other status the counter is started at 0 with no finish callback, so no
                // refresh is triggered.
                holder.itemView.findViewById<PromotionCounterView>(R.id.pvEndTime).start(0)
            }
        }
    }
}
