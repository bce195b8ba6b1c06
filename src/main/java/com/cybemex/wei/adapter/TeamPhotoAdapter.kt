/*
 * Shows each team member's avatar as a circular image in an item_order_detail_group row. Nothing
 * else from Teams is bound, and rows get no click handling.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.utils.GlideTools

class TeamPhotoAdapter(dataList: MutableList<Teams>) : BaseQuickAdapter<Teams, BaseViewHolder>(R.layout.item_order_detail_group, dataList){
    override fun convert(holder: BaseViewHolder, item: Teams) {
        GlideTools.setCircleImage(item.avatar, holder.itemView.findViewById(R.id.ivPhoto))
    }

}
