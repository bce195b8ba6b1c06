/*
 * Lists related articles. Each NewestArticle gets its title and synopsis set as text.
 * convertStringList turns its labels into their label_name strings for the UnFixedLengthView tag
 * row.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.NewestArticle
import com.cybemex.wei.customview.UnFixedLengthView

class NewsRelevantAdapter(dataList: MutableList<NewestArticle>) :
    BaseQuickAdapter<NewestArticle, BaseViewHolder>(R.layout.item_news_relevant, dataList) {

    override fun convert(holder: BaseViewHolder, item: NewestArticle) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvIntroduction).text = item.synopsis
        holder.itemView.findViewById<UnFixedLengthView>(R.id.unFixedView).setDataList(convertStringList(item))

    }

    /**
     * Label order is kept: labels named "x" and "y" give ["x", "y"], and an article with no labels
     * gives an empty list.
     */
    private fun convertStringList(item: NewestArticle):MutableList<String>{
        val stringList= mutableListOf<String>()
        item.labels.forEach {
            stringList.add(it.label_name)
        }
        return stringList
    }
}
