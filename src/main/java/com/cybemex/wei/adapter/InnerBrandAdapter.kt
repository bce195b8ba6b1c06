/*
 * Binds BrandBean entries to item_inner_brand rows: the logo goes to GlideTools.setGoodsImage for
 * ivBrandPic and the name into tvBrandName. Rows set no listeners and the adapter keeps no state
 * of its own.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.utils.GlideTools

class InnerBrandAdapter(
    dataList: MutableList<BrandBean>
) : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_inner_brand, dataList) {
    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        GlideTools.setGoodsImage(item.logo, holder.itemView.findViewById<ImageView>(R.id.ivBrandPic))
        holder.itemView.findViewById<TextView>(R.id.tvBrandName).text = item.name
    }
}
