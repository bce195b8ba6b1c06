/*
 * Binds each pickup bill: its pick and order numbers, the total goods quantity, the appointment
 * window and a nested list of its goods. The adapter-wide state flag chooses the pending or
 * collected layout for every row alike. The detail link opens BillOfLadingDetailActivity with the
 * bill's pick id and pick number.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.bill.BillOfLadingDetailActivity
import com.cybemex.wei.bean.BillBean
import com.telmeno.base.views.decoration.CustomItemDecoration

class BillOfLadingAdapter(dataList: MutableList<BillBean>,var state:Int=0):BaseQuickAdapter<BillBean, BaseViewHolder>(R.layout.item_bill_of_lading, dataList) {
    override fun convert(holder: BaseViewHolder, item: BillBean) {
        holder.itemView.findViewById<TextView>(R.id.tvBillNo).text = item.pick_no
        holder.itemView.findViewById<TextView>(R.id.tvOrderNo).text = item.order_no
        holder.itemView.findViewById<TextView>(R.id.tvGoodsCount).text = getTotalCount(item).toString()
        // The date and start time are joined with no separator, then 至 and the end time follow.
        holder.itemView.findViewById<TextView>(R.id.tvEndTime).text = item.appoint_date+item.appoint_start_time+"至"+item.appoint_end_time
        holder.itemView.findViewById<TextView>(R.id.tvPickTime).text = item.pick_at
        holder.itemView.findViewById<TextView>(R.id.tvPassedTime).text = item.out_days.toString()
        val recyclerViewInner = holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewInner)
        // A new LinearLayoutManager is set on every bind and replaces the one from the row's
        // previous use.
        val manager = LinearLayoutManager(context)
        recyclerViewInner.layoutManager = manager
        // Rows are recycled, so the divider is added only when none is present. Without this
        // check, each rebind would stack another 1dp divider.
        if (recyclerViewInner.itemDecorationCount==0){
            recyclerViewInner.addItemDecoration(CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(1f))
                dividerColor(context.getColor(R.color.divider_color))
                isDrawLastLowAfter(true)
            })

        }
        // A new inner adapter is built on each bind over a fresh copy of goods_list made by
        // toMutableList.
        recyclerViewInner.adapter = RequiredGoodsAdapter2(item.goods_list.toMutableList())


//        state 为 1 是待提货，其他是已提货
        if (state==1){
                // In the pending branch the collected section is hidden, so the pick time and day
                // count set above are not seen.
                holder.itemView.findViewById<LinearLayout>(R.id.llStateHadDone).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvState).text = "待提货"
        }else{
                holder.itemView.findViewById<LinearLayout>(R.id.llStateHadDone).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvState).text = "已提货"
                holder.itemView.findViewById<TextView>(R.id.tvPickTime).text = item.pick_at
                // Overrides the bare number set earlier with the count plus a 天 suffix; for
                // example, 3 becomes 3天.
                holder.itemView.findViewById<TextView>(R.id.tvPassedTime).text = "${item.out_days}天"
        }

        holder.itemView.findViewById<TextView>(R.id.tvLookDetail).setOnClickListener {
            BillOfLadingDetailActivity.launcher(context,item.pick_id,item.pick_no)
        }

    }

    /**
     * Adds up num across goods_list. An empty list gives 0, and two goods with num 2 and 3 give 5.
     */
    private fun getTotalCount(item: BillBean): Int {
        var count = 0
        item.goods_list.forEach {
            count += it.num
        }
        return count
    }

}
