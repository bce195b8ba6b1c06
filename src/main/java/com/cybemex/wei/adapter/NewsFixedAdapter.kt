/*
 * Shows each RecommendCats entry in a FixedView by passing its name and app_image to
 * setImageAndTitle. The view does all the drawing, and the adapter only supplies these two values.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.RecommendCats
import com.cybemex.wei.customview.FixedView

class NewsFixedAdapter(dataList: MutableList<RecommendCats>) :
    BaseQuickAdapter<RecommendCats, BaseViewHolder>(R.layout.item_news_fixed, dataList) {

    override fun convert(holder: BaseViewHolder, item: RecommendCats) {
        holder.itemView.findViewById<FixedView>(R.id.fixedView)
            .setImageAndTitle(item.name, item.app_image)
    }
}
