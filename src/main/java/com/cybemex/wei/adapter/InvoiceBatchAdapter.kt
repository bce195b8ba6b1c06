/*
 * Lists invoiceable orders, each with a selectable check view, its order number and amount, and a
 * nested list of payment records. Toggling a row flips the bean's isChecked flag in place, redraws
 * the whole list and then calls selectCallBack, so the caller reads the selection from the beans
 * themselves.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.customview.PriceTextView
import com.telmeno.base.views.decoration.CustomItemDecoration

class InvoiceBatchAdapter(
    dataList: MutableList<InvoiceBean>, private val selectCallBack: () -> Unit
) :
    BaseQuickAdapter<InvoiceBean, BaseViewHolder>(R.layout.item_batch_invoice, dataList) {

    override fun convert(holder: BaseViewHolder, item: InvoiceBean) {
        holder.itemView.findViewById<PriceTextView>(R.id.tvCanWriteAmount).text = item.can_amount
        val tvOrderNo = holder.itemView.findViewById<TextView>(R.id.tvOrderNo)
        tvOrderNo.text = item.order_no
        val itemCheckBox = holder.itemView.findViewById<TextView>(R.id.itemCheckBox)
        itemCheckBox.isSelected = item.isChecked
        itemCheckBox.setOnClickListener {
            item.isChecked = !item.isChecked
            notifyDataSetChanged()
            selectCallBack()
        }
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewPayRecorder)
        // Builds a new layout manager and inner adapter on every bind, feeding the inner adapter a
        // mutable copy of payment_list.
        recyclerView.layoutManager = LinearLayoutManager(context)
        val innerAdapter = InvoiceManageInnerAdapter(item.payment_list.toMutableList())
        // Recycled rows keep their decorations, so adding one only when none exist stops the 10 dp
        // gaps from stacking up on each rebind.
        if (recyclerView.itemDecorationCount == 0)
            recyclerView.addItemDecoration(CustomItemDecoration().apply {
                dividerColor(context.getColor(R.color.transparent))
                dividerHeight(SizeUtils.dp2px(10f))
            })
        recyclerView.adapter = innerAdapter
    }

}
