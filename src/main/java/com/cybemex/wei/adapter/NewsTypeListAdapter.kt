/*
 * Lists the entries of one news category. It sets each Categories item's title and synopsis, and
 * hands the label names gathered by getStringList to an UnFixedLengthView.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.customview.UnFixedLengthView

class NewsTypeListAdapter(dataList: MutableList<Categories>) :
    BaseQuickAdapter<Categories, BaseViewHolder>(R.layout.item_news_type_list, dataList) {
    override fun convert(holder: BaseViewHolder, item: Categories) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.synopsis
        holder.itemView.findViewById<UnFixedLengthView>(R.id.unFixedViewType).setDataList(getStringList(item))
    }
    /**
     * Builds a new list on each bind, in label order, holding only each label_name. An item with
     * no labels gets an empty tag row.
     */
    private fun getStringList(item: Categories):MutableList<String>{
        val tagList= mutableListOf<String>()
        item.labels.forEach{
            tagList.add(it.label_name)
        }
        return tagList
    }
}
