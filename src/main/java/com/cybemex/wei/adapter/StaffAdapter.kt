/*
 * Renders staff grouped under a letter key. Each StaffBeans row shows the key and hosts a nested
 * RecyclerView filled by its own StaffInnerAdapter. The view model and the three callbacks are
 * only stored here and passed unchanged to each inner adapter, so actions taken in inner rows
 * reach the owner of this adapter.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.bean.StaffBeans
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

class StaffAdapter(
        private val companySearchViewModel: CompanySearchViewModel,
        dataList: MutableList<StaffBeans>,
        private val deleteCallBack: (StaffBean) -> Unit,
        private val prohibitCallBack: (StaffBean) -> Unit,
        private val permissionCallBack: (Boolean, Boolean, StaffBean) -> Unit
)
    : BaseQuickAdapter<StaffBeans, BaseViewHolder>(R.layout.item_staff_manage, dataList) {

    override fun convert(holder: BaseViewHolder, item: StaffBeans) {
        holder.getView<TextView>(R.id.tvFirstLetter).text = item.key
        val recyclerViewInner = holder.getView<RecyclerView>(R.id.recyclerViewInner)
        // Holders are recycled, so the same inner RecyclerView is bound many times. Adding the
        // divider only when none exists keeps dividers from stacking up, one more on each rebind.
        if (recyclerViewInner.itemDecorationCount == 0) {
            val customItemDecoration = CustomItemDecoration()
            customItemDecoration.dividerColor(context.getColor(R.color.divider_color))
            // The half-dp divider height is converted to pixels and drawn in divider_color, also
            // after the last inner row.
            customItemDecoration.dividerHeight(SizeUtils.dp2px(0.5f))
            customItemDecoration.isDrawLastLowAfter(true)
            recyclerViewInner.addItemDecoration(customItemDecoration)
        }
        // Each bind builds a new inner adapter and layout manager over a fresh copy of children,
        // so changes to the inner list leave the group's own list untouched.
        val adapter = StaffInnerAdapter(companySearchViewModel, item.children.toMutableList(), deleteCallBack, prohibitCallBack, permissionCallBack)
        recyclerViewInner.layoutManager = LinearLayoutManager(context)
        recyclerViewInner.adapter = adapter
    }
}
