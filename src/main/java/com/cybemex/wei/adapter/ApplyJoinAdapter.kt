/*
 * Lists staff join applications with avatar, real name, target company and check status. Tapping a
 * whole row passes that item's staff_id to detailLookCallBack.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.utils.GlideTools

/**
 * 申请加入员工
 */
class ApplyJoinAdapter(dataList: MutableList<StaffBean>, private val detailLookCallBack:(staffId:Int)->Unit):BaseQuickAdapter<StaffBean, BaseViewHolder>(R.layout.item_staff_apply,dataList){

    override fun convert(holder: BaseViewHolder, item: StaffBean) {
        val avatar = item.avatar
        val ivUserPhoto = holder.itemView.findViewById<ImageView>(R.id.ivUserPhoto)
        GlideTools.setCircleImage(avatar,ivUserPhoto)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.realname
        // The company name follows the "申请加入" prefix.
        holder.itemView.findViewById<TextView>(R.id.tvCompanyName).text = "申请加入"+item.company_name

        val tvState = holder.itemView.findViewById<TextView>(R.id.tvState)
        tvState.text = item.check_fstatus
        // The listener captures the bound item, so the id comes from the item itself and not from
        // a list position.
        holder.itemView.setOnClickListener {
            detailLookCallBack(item.staff_id)
        }
    }
}
