/*
 * Binds ScoreGoodsBean entries to item_integral rows that show the thumbnail, title and price,
 * with the thumbnail view sized as a square so two fit across the screen width.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.ScoreGoodsBean
import com.cybemex.wei.utils.GlideTools

class IntegralAdapter(
    dataList: MutableList<ScoreGoodsBean>,
) : BaseQuickAdapter<ScoreGoodsBean, BaseViewHolder>(R.layout.item_integral, dataList) {

    override fun convert(holder: BaseViewHolder, item: ScoreGoodsBean) {
        // Replaces the image's layout params on every bind, so recycled rows keep the same square
        // size.
        holder.itemView.findViewById<ImageView>(R.id.ivGoodsIcon).layoutParams = LinearLayout.LayoutParams(
            getImageHeightAndWidth(), getImageHeightAndWidth()
        )

        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById<ImageView>(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvScore).text = item.price
    }

    /**
     * Works in whole pixels: on a 1080 px screen where 50 dp is 150 px, each side is (1080 - 150)
     * / 2 = 465.
     */
    private fun getImageHeightAndWidth() = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50f)) / 2
}
