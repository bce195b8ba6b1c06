/*
 * Inflates item_monthly_policy_inner once per MessageInnerBean and leaves every row as the layout
 * defines it. Only the number of rows follows the data list.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageInnerBean

class MonthlyPolicyInnerAdapter(
    dataList: MutableList<MessageInnerBean>
) :
    BaseQuickAdapter<MessageInnerBean, BaseViewHolder>(R.layout.item_monthly_policy_inner, dataList) {
    // Nothing is bound per item
    override fun convert(holder: BaseViewHolder, item: MessageInnerBean) {

    }
}
