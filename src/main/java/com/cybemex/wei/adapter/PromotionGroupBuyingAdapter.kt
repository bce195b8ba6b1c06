/*
 * Binds each promotion into a group-buying list row. It loads the thumbnail and fills in the
 * title, the joined count, the promotion price and the discount amount. It then hides the price
 * and discount while no user is logged in, and sets a state icon from the item's status.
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
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.GlideTools

class PromotionGroupBuyingAdapter( dataList: MutableList<PromotionBean>) : BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_promotion_group_buying,dataList) {
    override fun convert(helper: BaseViewHolder, item: PromotionBean) {
        GlideTools.setGoodsImage(item.thumbnail,helper.itemView.findViewById<ImageView>(R.id.ivPicGroup))
        helper.itemView.findViewById<TextView>(R.id.tvPdName).setText(item.title)
        helper.itemView.findViewById<TextView>(R.id.tvJoinPerson).setText("已拼${item.joiner_num}件")
        helper.itemView.findViewById<PriceTextView>(R.id.tvGroupPrice).setText(item.prom_price.toString())
        helper.itemView.findViewById<TextView>(R.id.tvDesc).setText("优惠￥${item.prom_amount}")

        // INVISIBLE rather than GONE keeps the price and discount slots in the layout while logged
        // out, so the row's layout does not shift. isLogin is checked again for each of the two
        // views on every bind.
        helper.itemView.findViewById<PriceTextView>(R.id.tvGroupPrice).visibility=if(AccountHelpUtils.isLogin())View.VISIBLE else View.INVISIBLE
        helper.itemView.findViewById<TextView>(R.id.tvDesc).visibility=if(AccountHelpUtils.isLogin())View.VISIBLE else View.INVISIBLE

        CommonUtils.setActivityGoodsStateIcon(item.status,helper.itemView.findViewById(R.id.ivActivityState))

    }

}
