/*
 * Shows brands grouped under a letter key. Each outer row holds a nested RecyclerView of its
 * group's children, and a tap on any inner row is passed to itemClickCallBack as that BrandBean.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.TreeBrand
import com.telmeno.base.views.decoration.CustomItemDecoration

class BrandAdapter(dataList: MutableList<TreeBrand>, private val itemClickCallBack: (BrandBean) -> Unit) :
    BaseQuickAdapter<TreeBrand, BaseViewHolder>(R.layout.item_brand, dataList) {

    override fun convert(holder: BaseViewHolder, item: TreeBrand) {
        val adapter = InnerBrandAdapter(item.children.toMutableList())
        holder.itemView.findViewById<RecyclerView>(R.id.brandRecyclerViewInner).layoutManager = LinearLayoutManager(context)

        // Recycled rows keep their decoration, so the 0.5dp divider is added only when none is
        // present. Adding it on every bind would stack dividers each time a row is rebound.
        if (holder.itemView.findViewById<RecyclerView>(R.id.brandRecyclerViewInner).itemDecorationCount==0){
            holder.itemView.findViewById<RecyclerView>(R.id.brandRecyclerViewInner).addItemDecoration(CustomItemDecoration().apply {
                dividerColor(context.resources.getColor(R.color.divider_color,null))
                dividerHeight(SizeUtils.dp2px(0.5f))
            })
        }

        holder.itemView.findViewById<RecyclerView>(R.id.brandRecyclerViewInner).adapter = adapter
        // The inner position i indexes item.children directly. This works because the inner
        // adapter's list is a copy of children with the same order.
        adapter.setOnItemClickListener { _, _, i ->
            itemClickCallBack.invoke(item.children[i])
        }
        holder.itemView.findViewById<TextView>(R.id.tvFirstLevelLetter).text = item.key


    }
}
