/*
 * Shows each SolutionSortBean as one item_solution_list_sort row whose only bound content is
 * key_name; the adapter handles no clicks itself.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.SolutionSortBean

class SolutionSortListAdapter(dataList: MutableList<SolutionSortBean>)
    : BaseQuickAdapter<SolutionSortBean, BaseViewHolder>(R.layout.item_solution_list_sort, dataList) {
    override fun convert(holder: BaseViewHolder, item: SolutionSortBean) {
        holder.getView<TextView>(R.id.tvTitle).text = item.key_name
    }
}
