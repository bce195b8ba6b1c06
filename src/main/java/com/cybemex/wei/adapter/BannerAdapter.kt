/*
 * Renders each banner entry as a single image in ivBanner with rounded corners.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BannerBean
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.utils.GlideTools

/**
 * radius is read on every bind, so changing it affects rows bound afterwards. It defaults to 10
 * and goes to GlideTools unconverted.
 */
class BannerAdapter(dataList: MutableList<BannerBean>, var radius: Int=10,var bannerType: BannerView.BannerType= BannerView.BannerType.TYPE_OTHER):BaseQuickAdapter<BannerBean, BaseViewHolder>(R.layout.item_banner, dataList) {

    override fun convert(holder: BaseViewHolder, item: BannerBean) {
                GlideTools.setRadiusImage(item.image,holder.itemView.findViewById(R.id.ivBanner),radius)
    }
}
