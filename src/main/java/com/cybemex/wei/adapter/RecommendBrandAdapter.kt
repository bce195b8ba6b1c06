/*
 * Shows recommended brands as image-only rows. Each row loads the brand's logo into its single
 * image view through the same helper used for goods pictures.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.utils.GlideTools

class RecommendBrandAdapter(dataList: MutableList<BrandBean>) : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_reommend_brand,dataList) {
    override fun convert(helper: BaseViewHolder, item: BrandBean) {
        GlideTools.setGoodsImage(item.logo,helper.itemView.findViewById<ImageView>(R.id.ivRecommend))
    }
}
