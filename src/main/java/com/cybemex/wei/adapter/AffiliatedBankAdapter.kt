/*
 * Lists bank cards, each shown with its logo and bank name.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.utils.GlideTools

class AffiliatedBankAdapter(dataList: MutableList<BankCardBean>):BaseQuickAdapter<BankCardBean,BaseViewHolder>(R.layout.item_affiliated_bank,dataList) {
    override fun convert(holder: BaseViewHolder, item: BankCardBean) {
        // The logo goes to GlideTools together with the target view, with R.mipmap.bank_card_icon
        // passed as the placeholder argument.
        GlideTools.setCircleImageWithPlaceHolder(item.bank_logo,holder.itemView.findViewById<ImageView>(R.id.ivBankLogo),R.mipmap.bank_card_icon)
        holder.itemView.findViewById<TextView>(R.id.tvBankName).text = item.bank_name
    }
}
