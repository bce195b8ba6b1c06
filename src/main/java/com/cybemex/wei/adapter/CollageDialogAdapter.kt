/*
 * Shows each team in the collage dialog list as a circular avatar loaded through GlideTools and
 * the team's nickname beside it.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.utils.GlideTools

class CollageDialogAdapter(dataList: MutableList<Teams>):BaseQuickAdapter<Teams, BaseViewHolder>
    (R.layout.item_collage_dialog, dataList) {
    override fun convert(holder: BaseViewHolder, item: Teams) {
        GlideTools.setCircleImage(item.avatar,holder.itemView.findViewById(R.id.ivUserPhoto))
        holder.itemView.findViewById<TextView>(R.id.tvUserNickName).text = item.nickname

    }
}
