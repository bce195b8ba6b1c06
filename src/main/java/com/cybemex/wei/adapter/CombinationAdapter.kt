/*
 * Binds each PromotionBean into an item_promotion_combination row of the group-buy list;
 * BaseQuickAdapter calls convert once for every row it shows or recycles. Each bind sets the
 * image, title, joined count, price and discount. It then hides the price and discount when the
 * user is not logged in, and picks the status badge from item.status.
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
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.GlideTools

//正在拼团
class CombinationAdapter(dataList: MutableList<PromotionBean>) :
    BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_promotion_combination, dataList) {

    override fun convert(holder: BaseViewHolder, item: PromotionBean) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivPicCombin))
        holder.itemView.findViewById<TextView>(R.id.tvPdName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvJoiner).text = "已拼${item.joiner_num}件"
        //拼团价格
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = item.prom_price

        holder.itemView.findViewById<TextView>(R.id.tvYh).text = "优惠${item.prom_amount}"
        // The login check is read on every bind, so rows follow a login change only when they are
        // bound again; INVISIBLE keeps the space, so the layout does not shift.
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).visibility = if(AccountHelpUtils.isLogin) View.VISIBLE else View.INVISIBLE
        holder.itemView.findViewById<TextView>(R.id.tvYh).visibility = if(!AccountHelpUtils.isLogin) View.INVISIBLE else View.VISIBLE


        // Status 1 shows the in-progress badge and 2 the not-started badge; any other value,
        // including 0 or an unknown code, shows the ended badge.
        when(item.status) {
            //活动进行中
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState).setImageResource(R.mipmap.activity_ing)
            }
            //活动未开始
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState).setImageResource(R.mipmap.activity_not_start)
            }
            //活动已结束
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState).setImageResource(R.mipmap.activity_end)
            }
        }


    }
}
