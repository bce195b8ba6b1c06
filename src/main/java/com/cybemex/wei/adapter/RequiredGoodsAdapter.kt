/*
 * Binds each SpecialGoodBean to an item_goods_need row. The thumbnail is loaded through
 * GlideTools, and title, spec and num fill the three text views, with spec and num placed after
 * fixed labels.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.SpecialGoodBean
import com.cybemex.wei.utils.GlideTools

class RequiredGoodsAdapter(dataList: MutableList<SpecialGoodBean>) : BaseQuickAdapter<SpecialGoodBean, BaseViewHolder>(
    R.layout.item_goods_need, dataList
) {

    override fun convert(holder: BaseViewHolder, item: SpecialGoodBean) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvPdName).text = item.title
        // The label and value are joined with string concatenation, so a null spec or num would
        // show as the word null after the label.
        holder.itemView.findViewById<TextView>(R.id.tvPdColor).text = "规格：" + item.spec
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "数量：" + item.num
    }
}
