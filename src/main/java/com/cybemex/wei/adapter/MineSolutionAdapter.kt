/*
 * Inflates item_mine_solution for every SolutionBean in the given mutable list and fills the row
 * in convert.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.SolutionBean

/**
 * The user's own solutions, one name per row.
 */
class MineSolutionAdapter(dataList: MutableList<SolutionBean>) :
    BaseQuickAdapter<SolutionBean, BaseViewHolder>(R.layout.item_mine_solution, dataList) {

    override fun convert(holder: BaseViewHolder, item: SolutionBean) {
        // Set on every bind, so a recycled row never keeps the name of the item it showed before.
        holder.getView<TextView>(R.id.tvName).text = item.name
    }
}
