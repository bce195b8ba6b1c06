/*
 * Inflates item_msg_order_inner for each MessageInnerBean. convert binds no fields, so every row
 * shows the layout as it was inflated.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageInnerBean

class OrderMsgInnerAdapter(dataList: MutableList<MessageInnerBean>) :
    BaseQuickAdapter<MessageInnerBean, BaseViewHolder>(R.layout.item_msg_order_inner, dataList) {

    override fun convert(holder: BaseViewHolder, item: MessageInnerBean) {

    }
}
