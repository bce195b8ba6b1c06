/*
 * Renders each second-level category as a row with its name and a nested three-column grid of its
 * children. Tapping a child opens SearchActivity with mode 1 and that child's cat_id.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.bean.Categories
import com.telmeno.base.views.decoration.CustomItemDecoration

// 右边的二级分类的适配器
class RightSortAdapter(dataList: MutableList<Categories>) : BaseQuickAdapter<Categories, BaseViewHolder>(
    R.layout.item_right_sort, dataList
) {

    override fun convert(holder: BaseViewHolder, item: Categories) {

        // 三级列表适配器
        val innerAdapter = SortInnerAdapter(item.children)
        val sortInnerRv = holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewSortInner)
        // A new GridLayoutManager and a new SortInnerAdapter are built on every bind. A recycled
        // row therefore drops its previous grid instead of reusing it.
        sortInnerRv.layoutManager = GridLayoutManager(context, 3)
        // Item decorations build up on a recycled RecyclerView. This check stops a reused row from
        // getting another 10dp white divider each time it is rebound.
        if (sortInnerRv.itemDecorationCount == 0) {
            val decoration = CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(context.getColor(R.color.white))
                isDrawLastLowAfter(true)
            }
            sortInnerRv.addItemDecoration(decoration)
        }


        // The position here comes from the inner grid, so it indexes item.children, the same list
        // given to SortInnerAdapter.
        innerAdapter.setOnItemClickListener { _, _, position ->
            SearchActivity.launcher(context, 1, item.children[position].cat_id)
        }

        sortInnerRv.adapter = innerAdapter
        holder.itemView.findViewById<TextView>(R.id.tvFirstLevelTitle).text = item.name
    }
}
