/*
 * Lists bank cards with a circular logo, the bank name and the card number. Delete taps are
 * reported to the owner through deleteCallBack; nothing is removed from the list here.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.utils.GlideTools

class BankCardListAdapter(dataList: MutableList<BankCardBean>,private val deleteCallBack:(Int)->Unit) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.item_bank_card, dataList) {
    override fun convert(holder: BaseViewHolder, item: BankCardBean) {

        GlideTools.setCircleImageWithPlaceHolder(item.bank_logo,holder.itemView.findViewById(R.id.ivBankCardLogo),R.mipmap.bank_card_icon)
        holder.itemView.findViewById<TextView>(R.id.tvBankName).text = item.bank_name
        holder.itemView.findViewById<TextView>(R.id.tvBankCardNo).text = item.bank_card_fno
        holder.itemView.findViewById<ImageView>(R.id.ivDeleteCard).setOnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound, so the
            // index stays right after rows above it change. If the row is no longer bound, the
            // value is RecyclerView.NO_POSITION (-1), and that is passed on unchanged.
            deleteCallBack.invoke(holder.adapterPosition)
        }
    }
}
