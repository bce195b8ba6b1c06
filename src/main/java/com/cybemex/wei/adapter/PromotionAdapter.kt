/*
 * Shows promotion cards laid out like PreSaleAdapter's, but with a sales-progress bar driven by
 * total_sales_per where PreSaleAdapter shows a delivery time. Price and discount appear only when
 * the user is logged in, and status chooses the activity badge.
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
import com.cybemex.wei.customview.SaleProcessView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.GlideTools

class PromotionAdapter(dataList: MutableList<PromotionBean>) :
    BaseQuickAdapter<PromotionBean, BaseViewHolder>(
        R.layout.item_promotion,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: PromotionBean) {

        // total_sales_per is passed to SaleProcessView unchanged.
        holder.getView<SaleProcessView>(R.id.saleProcess).setProcess(item.total_sales_per)
        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivPicPromotion))
        holder.getView<TextView>(R.id.tvPdName).text = item.title
        holder.getView<TextView>(R.id.tvSaleCount).text = "已售" + item.total_sales_counts + "件"
        // toString is applied explicitly here. The sold count and discount are joined into strings
        // such as "已售12件" and "直降￥5".
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.prom_price.toString()
        holder.getView<TextView>(R.id.tvYh).text = "直降￥" + item.prom_amount
        // INVISIBLE keeps the slot, so the card layout does not shift when logged out. Login is
        // checked again on every bind.
        holder.getView<PriceTextView>(R.id.tvPrice).visibility =
            if (AccountHelpUtils.isLogin()) View.VISIBLE else View.INVISIBLE

        holder.getView<TextView>(R.id.tvYh).visibility =
            if (AccountHelpUtils.isLogin()) View.VISIBLE else View.INVISIBLE

        // Status 1 shows activity_ing, 2 shows activity_not_start, and any other value shows
        // activity_end. Setting the badge on every bind stops a recycled card from keeping an old
        // one.
        when (item.status) {
            1 -> {
                holder.getView<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_ing)
            }
            2 -> {
                holder.getView<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_not_start)
            }
            else -> {
                holder.getView<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_end)
            }
        }
    }
}
