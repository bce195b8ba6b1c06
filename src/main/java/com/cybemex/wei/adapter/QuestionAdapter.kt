/*
 * Shows each customer question as a single row holding only its content text. No clicks or other
 * fields are bound here.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Question

class QuestionAdapter(dataList: MutableList<Question>) : BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_customer_question, dataList) {
    override fun convert(helper: BaseViewHolder, item: Question) {
        helper.itemView.findViewById<TextView>(R.id.tvQuestionDesc).setText(item.content)
    }
}
