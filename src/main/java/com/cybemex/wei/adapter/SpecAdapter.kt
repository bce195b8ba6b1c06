/*
 * Lists each GoodsSpecs as a SpecUnitView row and keeps one selected option per spec. Picking an
 * option marks only that index, notifies the owner through callBack, then rebinds every row.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.GoodsSpecs
import com.cybemex.wei.customview.SpecUnitView

class SpecAdapter(dataList: MutableList<GoodsSpecs>, val callBack: () -> Unit)
    : BaseQuickAdapter<GoodsSpecs, BaseViewHolder>(R.layout.item_spec, dataList) {
    override fun convert(holder: BaseViewHolder, item: GoodsSpecs) {
        holder.getView<SpecUnitView>(R.id.specUnitView).setList(item, holder.adapterPosition)
        { i, _ ->
            item.items.forEach {
                it.isSelected = item.items.indexOf(it) == i
            }
            callBack()
            notifyDataSetChanged()
        }

    }
}
