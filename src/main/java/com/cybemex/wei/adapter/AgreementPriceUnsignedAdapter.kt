package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

/**
 * Rows of a price agreement that is not signed yet. Each string fills the product-name cell; the
 * other cells stay blank, so an empty string gives a blank form row whose hints name the columns.
 */
class AgreementPriceUnsignedAdapter(dataList: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_agreement_price_unsigned, dataList) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvUnsignedName).text = item
    }
}
