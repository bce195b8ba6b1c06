/*
 * Binds one invoice order per row and shapes it by the invoiceType fixed at construction: type 1
 * offers an invoice request behind a confirmation dialog, type 2 offers copying the logistics
 * number, and any other value shows paid and unpaid amounts with no button. Each row also hosts a
 * nested list of its payment records, drawn by InvoiceManageInnerAdapter. The request is not made
 * here; the confirmed row position goes back through applyInvoiceBack for the caller to act on.
 */
package com.cybemex.wei.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.utils.CwToastUtils
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * Every row in one list takes the same branch below, since invoiceType never changes for the
 * adapter.
 */
class InvoiceManageAdapter(
    dataList: MutableList<InvoiceBean>,
    val invoiceType: Int,
    private val applyInvoiceBack: (position: Int) -> Unit
) :
    BaseQuickAdapter<InvoiceBean, BaseViewHolder>(R.layout.item_invoice_manage, dataList) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: InvoiceBean) {
        holder.itemView.findViewById<PriceTextView>(R.id.tvCanWriteAmount).text = item.can_amount
        holder.itemView.findViewById<TextView>(R.id.tvOrderNo).text = item.order_no
        holder.itemView.findViewById<TextView>(R.id.tvLogisticsNo).text = item.express_no
        holder.itemView.findViewById<PriceTextView>(R.id.tvPaidAmount).text = item.paid_amount
        holder.itemView.findViewById<PriceTextView>(R.id.tvUnPaidAmount).text =
            item.waiting_paid_amount
        // Rows are recycled, so each branch sets the visibility of the views it relies on instead
        // of trusting the layout defaults.
        when (invoiceType) {
            1 -> {//可开发票
                holder.itemView.findViewById<TextView>(R.id.tvLogisticsNo).visibility =
                    View.GONE
                holder.itemView.findViewById<PriceTextView>(R.id.tvPaidAmount).visibility =
                    View.GONE
                holder.itemView.findViewById<PriceTextView>(R.id.tvUnPaidAmount).visibility =
                    View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlBtn).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvApply).text = "申请开票"
                holder.itemView.findViewById<TextView>(R.id.tvApply).setOnClickListener {
                    // The position is read when the user confirms, not at bind time, so it matches
                    // where the row sits at that moment.
                    BulbAskDialog("提示", "确认要申请开具发票吗？", "取消", "确认") {
                        applyInvoiceBack.invoke(holder.adapterPosition)
                    }.show()
                }
            }
            // The amount rows stay visible but their price views are hidden, while the logistics
            // number is shown so it can be copied.
            2 -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlUnPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvLogisticsNo).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<PriceTextView>(R.id.tvPaidAmount).visibility =
                    View.GONE
                holder.itemView.findViewById<PriceTextView>(R.id.tvUnPaidAmount).visibility =
                    View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlBtn).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvApply).text =
                    "复制单号"
                holder.itemView.findViewById<TextView>(R.id.tvApply).setOnClickListener {
                    // Copies the express number captured for this item when the row was bound.
                    ClipboardUtils.copyText(item.express_no)
                    CwToastUtils.showShort("单号复制成功")
                }
            }
            else -> {//默认选项
                // No button is shown in this case, so no click listener is set.
                holder.itemView.findViewById<RelativeLayout>(R.id.rlPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlUnPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvLogisticsNo).visibility =
                    View.GONE
                holder.itemView.findViewById<PriceTextView>(R.id.tvPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<PriceTextView>(R.id.tvUnPaidAmount).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlBtn).visibility =
                    View.GONE
            }
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewPayRecorder).apply {
            // A fresh inner adapter over a copy of payment_list is built on every bind, so a
            // recycled row never shows another order's payments.
            val innerAdapter = InvoiceManageInnerAdapter(item.payment_list.toMutableList())

            layoutManager = LinearLayoutManager(this@InvoiceManageAdapter.context)
            // The nested RecyclerView survives recycling, so the decoration is added only once;
            // without this check every rebind would stack another 10dp transparent gap.
            if (itemDecorationCount == 0) {
                addItemDecoration(CustomItemDecoration().apply {
                    dividerColor(this@InvoiceManageAdapter.context.getColor(R.color.transparent))
                    dividerHeight(SizeUtils.dp2px(10f))
                })
            }
            adapter = innerAdapter
        }
    }
}
