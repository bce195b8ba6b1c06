/*
 * Shows each FilterData group as a titled section holding a three-column grid of at most nine
 * FilterChild options. Tapping an option flips its isSelect1 flag and redraws that inner grid.
 * Tapping the llAll row hands callBackAll the group's position, the group and the children shown
 * in the grid.
 */
package com.cybemex.wei.adapter

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.FilterChild
import com.cybemex.wei.bean.FilterData
import com.telmeno.base.views.decoration.CustomItemDecoration

class FilterPartOneAdapter(
    dataList: MutableList<FilterData>,
    val callBackAll: (Int, FilterData, List<FilterChild>) -> Unit
) :
    BaseQuickAdapter<FilterData, BaseViewHolder>(R.layout.item_filter_part_one, dataList) {
    override fun convert(holder: BaseViewHolder, item: FilterData) {
        holder.itemView.findViewById<TextView>(R.id.tvName).run {
            text = item.name
        }


        // A new inner adapter is built on every bind, so lazy only delays creation within this
        // call and does not keep the adapter across rebinds.
        val adapter by lazy {
            // For example, 12 children show only the first 9. subList returns a view, so flags
            // toggled in the grid write through to item.children.
            FilterPartOneInnerAdapter(
                if (item.children.size > 9) item.children.subList(
                    0,
                    9
                ) else item.children
            ) { it, adapter ->
                if (it == RecyclerView.NO_POSITION) return@FilterPartOneInnerAdapter
                // The toggle changes the shared FilterChild in place, so the new isSelect1 value
                // survives rebinds of this group.
                val data = adapter.data
                data[it].isSelect1 = !data[it].isSelect1
                adapter.notifyDataSetChanged()
            }
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewPartOneInner).apply {
            layoutManager = GridLayoutManager(context, 3)
            // A recycled RecyclerView keeps its decorations, so this check stops each rebind from
            // adding another 10dp spacer.
            if (itemDecorationCount == 0) {
                addItemDecoration(CustomItemDecoration().apply {
                    dividerColor(context.getColor(R.color.transparent))
                    dividerHeight(SizeUtils.dp2px(10f))
                })
            }
            this.adapter = adapter
        }
        holder.itemView.findViewById<LinearLayout>(R.id.llAll).setOnClickListener {
            // adapter.data holds at most nine children, not the full item.children list.
            callBackAll(holder.adapterPosition, item, adapter.data)
        }

    }
}
