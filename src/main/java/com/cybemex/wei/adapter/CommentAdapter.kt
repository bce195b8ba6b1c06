/*
 * Renders each CommentBean as one review row: round avatar, nickname, time, score, text and
 * attached images. Every field is set on each bind, so a recycled row shows only the new comment's
 * data.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CommentBean
import com.cybemex.wei.customview.ImageListView
import com.cybemex.wei.customview.SoreView
import com.cybemex.wei.utils.GlideTools

class CommentAdapter(dataList:MutableList<CommentBean>) :BaseQuickAdapter<CommentBean,BaseViewHolder>(R.layout.item_comment,dataList) {
    override fun convert(holder: BaseViewHolder, item: CommentBean) {
        GlideTools.setCircleImage(item.avatar,holder.itemView.findViewById(R.id.ivUserPhoto))
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickname
        // created_at is shown exactly as delivered, with no formatting here.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at

        holder.itemView.findViewById<SoreView>(R.id.scoreView).setScore(item.score)
        holder.itemView.findViewById<TextView>(R.id.tvEvaluateContent).text = item.content

        // The whole images list is handed to ImageListView, which lays out the thumbnails itself.
        holder.itemView.findViewById<ImageListView>(R.id.imageListView).setList(item.images)
    }
}
