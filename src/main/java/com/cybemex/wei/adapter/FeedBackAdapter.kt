/*
 * Renders feedback records with status, category, creation time, the submitted content and, when
 * isReply() is true, the reply. Status color and reply visibility are set in both branches, so
 * recycled rows never keep another record's state.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.FeeBackBean

class FeedBackAdapter(dataList: MutableList<FeeBackBean>) :
    BaseQuickAdapter<FeeBackBean, BaseViewHolder>(R.layout.item_feed_back_record, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: FeeBackBean) {
        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = item.fstatus
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.cat_name
        holder.itemView.findViewById<TextView>(R.id.tvCreateTime).text = item.created_at
        // Unanswered records color the status with e60012 and hide the reply, while answered ones
        // use c0068B7 and show it.
        if (!item.isReply()) {
            holder.itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(context.getColor(R.color.e60012))
            holder.itemView.findViewById<TextView>(R.id.tvReplyContent).visibility = View.GONE

        } else {
            holder.itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(context.getColor(R.color.c0068B7))
            holder.itemView.findViewById<TextView>(R.id.tvReplyContent).visibility = View.VISIBLE
        }
        // Each span line pairs a "内容：" label colored c9 with the body colored ff333333. SpanUtils
        // colors the segment appended just before each setForegroundColor call.
        SpanUtils.with(holder.itemView.findViewById(R.id.tvAskContent))
            .append("内容：")
            .setForegroundColor(context.getColor(R.color.c9))
            .append(item.content)
            .setForegroundColor(context.getColor(R.color.ff333333))
            .create()
        // The reply text is rebuilt on every bind, even while the view is hidden, so it is already
        // current whenever isReply() becomes true.
        SpanUtils.with(holder.itemView.findViewById(R.id.tvReplyContent))
            .append("内容：")
            .setForegroundColor(context.getColor(R.color.c9))
            .append(item.reply_content)
            .setForegroundColor(context.getColor(R.color.ff333333))
            .create()
    }


}
