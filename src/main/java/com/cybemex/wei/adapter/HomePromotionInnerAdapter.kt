/*
 * Binds each Goods to a promotion card with a square thumbnail sized from the screen width, the
 * title, a status badge and, for logged-in users, the prices. Tapping the card opens
 * ProductDetailActivity with the goods id, promotion type and activity id. The image size is
 * worked out again from the app screen width on every bind.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.DeleteLineTextView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.GlideTools

class HomePromotionInnerAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_activitys_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: Goods) {

        // The new ConstraintLayout.LayoutParams replace the ones from XML, so the view's parent
        // must be a ConstraintLayout, and any constraints or margins set on ivLimitedOne in XML no
        // longer apply.
        holder.itemView.findViewById<ImageView>(R.id.ivLimitedOne).layoutParams =
            ConstraintLayout.LayoutParams(imageHeightAndWidth, imageHeightAndWidth)

        GlideTools.setGoodsImage(
            item.thumbnail,
            holder.itemView.findViewById(R.id.ivLimitedOne)
        )

        holder.itemView.findViewById<TextView>(R.id.tvPdName1).text = item.title
        if (AccountHelpUtils.isLogin()){
            holder.itemView.findViewById<PriceTextView>(R.id.tvCurrentPrice1).visibility = View.VISIBLE
            holder.itemView.findViewById<DeleteLineTextView>(R.id.tvOriginPrice1).visibility = View.VISIBLE
            // prom_price is shown unchanged, while the original price gets a ¥ in front.
            holder.itemView.findViewById<PriceTextView>(R.id.tvCurrentPrice1).text = item.prom_price
            holder.itemView.findViewById<DeleteLineTextView>(R.id.tvOriginPrice1).text = "¥"+item.price
        }else{
            // GONE lets both price views take no space when the user is logged out.
            holder.itemView.findViewById<PriceTextView>(R.id.tvCurrentPrice1).visibility = View.GONE
            holder.itemView.findViewById<DeleteLineTextView>(R.id.tvOriginPrice1).visibility = View.GONE
        }


        // Status 1 shows activity_ing, 2 shows activity_not_start, and any other value, including
        // 0, shows activity_end.
        when (item.status) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_ing)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_not_start)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.ivActivityState)
                    .setImageResource(R.mipmap.activity_end)
            }
        }

        holder.itemView.setOnClickListener {
            ProductDetailActivity.launcher(context, item.goods_id,item.promotionType,item.activity_id)
        }
    }

    /**
     * Integer division truncates the result. For example, a 1080px screen at density 3 makes 50dp
     * equal 150px, so each side is (1080 - 150) / 2 = 465px.
     */
    private val imageHeightAndWidth: Int
        get() = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50f)) / 2
}
