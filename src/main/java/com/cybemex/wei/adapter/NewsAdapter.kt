/*
 * Binds each top-level news category to a card that shows the category name, a nested article list
 * and a see-more link. For each card, convert splits the category's children in two. getInnerData
 * keeps only the first child as the nested list's data, and getOtherTitles collects the titles of
 * the others. Both lists go to a new NewsInnerAdapter. Tapping the link opens NewsChildActivity
 * with the category's cat_id.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.news.NewsChildActivity
import com.cybemex.wei.bean.Categories
import com.telmeno.base.views.decoration.CustomItemDecoration

class NewsAdapter(dataList: MutableList<Categories>) :
    BaseQuickAdapter<Categories, BaseViewHolder>(R.layout.item_news, dataList) {

    override fun convert(holder: BaseViewHolder, item: Categories) {
        holder.itemView.findViewById<TextView>(R.id.tvFirstLevelTitle).text = item.name
        // The inner adapter is built anew on each bind, so its data always comes from the item
        // being bound.
        val newsInnerAdapter: NewsInnerAdapter by lazy {
            NewsInnerAdapter(
                getInnerData(item),
                getOtherTitles(item)
            )
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewNewsInner).apply {
            // The layout manager is set again on every bind, because the view may be recycled from
            // another row.
            layoutManager = LinearLayoutManager(this@NewsAdapter.context)
            // Recycled views keep their decoration, so only add it once
            if (itemDecorationCount == 0)
                addItemDecoration(
                    CustomItemDecoration().apply {
                        dividerColor(this@NewsAdapter.context.getColor(R.color.white))
                        dividerHeight(SizeUtils.dp2px(10f))
                    })
            adapter = newsInnerAdapter
        }
        holder.itemView.findViewById<TextView>(R.id.tvSeeMore).setOnClickListener {
            NewsChildActivity.launcher(context, item.cat_id)
        }
    }

    /**
     * For children [A, B, C] this returns [A]. Null or empty children are returned as they are.
     * subList gives a view backed by item.children.
     */
    private fun getInnerData(item: Categories): MutableList<Categories> =
        if (item.children.isNullOrEmpty()) {
            item.children
        } else {
            item.children.subList(0, 1)
        }

    /**
     * For children [A, B, C] this returns [B.title, C.title]. NewsInnerAdapter then lists these as
     * numbered labels under A.
     */
    private fun getOtherTitles(item: Categories): MutableList<String> {
        val otherTitles = mutableListOf<String>()
        item.children.forEach {
            if (item.children.indexOf(it) > 0) {
                otherTitles.add(it.title)
            }
        }
        return otherTitles
    }
}
