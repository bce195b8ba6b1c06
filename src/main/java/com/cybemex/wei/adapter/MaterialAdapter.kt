/*
 * Shows downloadable materials grouped by key. Each outer row prints the group title and hosts a
 * nested list of that group's children, drawn by MaterialAdapter's inner MaterialInnerAdapter.
 * downLoadBack is passed through unchanged, so a tap on any inner download button reaches the
 * caller with that Children item.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Children
import com.cybemex.wei.bean.GoodsMaterials
import com.telmeno.base.views.decoration.CustomItemDecoration

class MaterialAdapter(
    dataList: MutableList<GoodsMaterials>,
    private val downLoadBack: (item: Children) -> Unit
) :
    BaseQuickAdapter<GoodsMaterials, BaseViewHolder>(R.layout.item_info_download, dataList) {
    override fun convert(holder: BaseViewHolder, item: GoodsMaterials) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.key
        // A new inner adapter over a copy of children is made on each bind, so recycled rows show
        // the current group.
        val innerAdapter = MaterialInnerAdapter(item.children.toMutableList(), downLoadBack)
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewInner).apply {
            layoutManager = LinearLayoutManager(this@MaterialAdapter.context)
            // Added once per reused RecyclerView; the zero-height divider leaves no gap between
            // inner rows.
            if (itemDecorationCount == 0) {
                addItemDecoration(CustomItemDecoration().apply {
                    dividerHeight(SizeUtils.dp2px(0f))
                    dividerColor(this@MaterialAdapter.context.getColor(R.color.white))
                })
            }
            adapter = innerAdapter
        }
    }
}
