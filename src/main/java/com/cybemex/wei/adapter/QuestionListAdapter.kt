/*
 * Binds each question into a row showing its content, the content of its first reply and its
 * creation time.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Question

class QuestionListAdapter(dataList: MutableList<Question>) : BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_question, dataList) {
    override fun convert(helper: BaseViewHolder, item: Question) {
        helper.itemView.findViewById<TextView>(R.id.tvQuestionDesc).setText(item.content)
        // first_reply may be null, and then the reply view is cleared.
        val itemQuestion = item.first_reply
        if (itemQuestion != null) {
            helper.itemView.findViewById<TextView>(R.id.tvFirstReplyContent).setText(itemQuestion.content)
        } else {
            // Setting an empty string matters because rows are reused: a recycled view would
            // otherwise still show an earlier question's reply.
            helper.itemView.findViewById<TextView>(R.id.tvFirstReplyContent).setText("")
        }
        helper.itemView.findViewById<TextView>(R.id.tvTime).setText(item.created_at)
    }
}
