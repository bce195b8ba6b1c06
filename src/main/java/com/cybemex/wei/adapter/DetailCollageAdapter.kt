/*
 * Lists open teams, each showing the leader's round avatar, nickname and how many people are still
 * needed. A MyCountTextView receives the team's end_seconds, and the join button hands the whole
 * Teams item to callBack.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.customview.MyCountTextView
import com.cybemex.wei.utils.GlideTools

class DetailCollageAdapter(dataList: MutableList<Teams>, private val callBack:(Teams)->Unit) :
    BaseQuickAdapter<Teams, BaseViewHolder>(R.layout.item_collage, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: Teams) {
        GlideTools.setCircleImage(item.avatar, holder.itemView.findViewById(R.id.ivUserPhoto))
        holder.itemView.findViewById<TextView>(R.id.tvUserNickName).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvJoinPerson).text = "还差${item.diff_num}人成团"
        // setMyText receives the label prefix and the remaining seconds as separate arguments.
        holder.itemView.findViewById<MyCountTextView>(R.id.tvTime).setMyText("剩余：",item.end_seconds)
        holder.itemView.findViewById<TextView>(R.id.tvGoCollage).setOnClickListener {
            // The Teams object captured at bind time is passed rather than a position, so later
            // index shifts do not affect the callback.
            callBack(item)
        }
    }

    private fun decreaseTime() {
    }
}
