/*
 * Shows one payment-record row for each TradeLogs entry, with its trade number, amount, payment
 * type and finish time, and sets up a tap that opens the voucher images.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.bean.TradeLogs
import com.cybemex.wei.customview.PriceTextView

class PayRecordAdapter(dataList: MutableList<TradeLogs>) :
    BaseQuickAdapter<TradeLogs, BaseViewHolder>(
        R.layout.item_pay_trad,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: TradeLogs) {

        holder.getView<TextView>(R.id.tvPayOrderNo).text = item.trade_no

        holder.getView<TextView>(R.id.tvLOrderNo).text = item.trade_no
        holder.getView<PriceTextView>(R.id.tvHadPaid).text = item.amount
        holder.getView<TextView>(R.id.tvPaidType).text = item.trade_ftype
        holder.getView<TextView>(R.id.tvPaidTime).text = item.finish_at

        // The listener is replaced on every bind, so a recycled row always opens the images of the
        // item it now shows. The list reaches ImagePreViewActivity as a JSON string built by
        // GsonUtils.
        holder.getView<TextView>(R.id.tvPayImages).setOnClickListener {
            ImagePreViewActivity.launcher(context, GsonUtils.toJson(item.voucher_images))
        }
        // Both branches set visibility because rows are recycled. A null or empty voucher list
        // hides llPayRecord, and any other list shows it again.
        holder.getView<LinearLayout>(R.id.llPayRecord).visibility =
            if (item.voucher_images.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
