/*
 * Binds nothing: convert leaves every item_arrival_notice_inner row exactly as inflated, so the
 * MessageInnerBean list only decides how many rows appear.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageInnerBean

class ArrivalNoticeInnerAdapter(dataList: MutableList<MessageInnerBean>) :
    BaseQuickAdapter<MessageInnerBean, BaseViewHolder>(R.layout.item_arrival_notice_inner,dataList) {
    override fun convert(holder: BaseViewHolder, item: MessageInnerBean) {

    }
}
