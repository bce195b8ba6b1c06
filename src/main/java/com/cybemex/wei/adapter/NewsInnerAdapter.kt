/*
 * Shows the article rows nested inside a news category card. Each row gets a thumbnail, a title, a
 * synopsis and a numbered column of labels built from titles, a list that every row shares.
 * NewsAdapter supplies one Categories item, its first child, together with the titles of the
 * remaining children. Tapping a row opens NewsDetailActivity for that item's article_id.
 */
package com.cybemex.wei.adapter

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.news.NewsDetailActivity
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.utils.GlideTools

class NewsInnerAdapter(dataList: MutableList<Categories>,private val titles:MutableList<String>) :
    BaseQuickAdapter<Categories, BaseViewHolder>(R.layout.item_news_inner, dataList) {

    override fun convert(holder: BaseViewHolder, item: Categories) {
        GlideTools.setGoodsImage(item.thumbnail,holder.itemView.findViewById(R.id.imageFirst))
        holder.itemView.findViewById<TextView>(R.id.tvFirstChild).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvSynopsis).text = item.synopsis
        // A recycled row still holds the labels from its previous binding, so they are cleared
        // first to keep them from piling up.
        holder.itemView.findViewById<LinearLayout>(R.id.llLabels).removeAllViews()
        titles.forEachIndexed { position, it ->
            val index = position+1
            val textView =
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f)
                    setTextColor(context.getColor(R.color.c9))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The 10dp top margin spaces each label from the one above it.
                        setMargins(0, SizeUtils.dp2px(10f), 0, 0)
                    }
                    text = "$index、$it"
                }
            holder.itemView.findViewById<LinearLayout>(R.id.llLabels) .addView(textView)
        }
        holder.itemView.setOnClickListener {
            NewsDetailActivity.launcher(context,item.article_id)
        }
    }
}
