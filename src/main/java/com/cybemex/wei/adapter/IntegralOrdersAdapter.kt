/*
 * Single-layout counterpart of IntegralOrderStateAllAdapter: each OrdersBean row passes the order
 * and the cancel and receive-goods callbacks to its IntegralOrderCommonView through setData,
 * whatever the order's type.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.customview.IntegralOrderCommonView

class IntegralOrdersAdapter(
    dataList: MutableList<OrdersBean>,
    private val cancelCallBack: (OrdersBean) -> Unit,
    private val receiveGoodsCallBack: (OrdersBean) -> Unit
) : BaseQuickAdapter<OrdersBean, BaseViewHolder>(R.layout.item_integral_orders_wrap, dataList) {

    override fun convert(holder: BaseViewHolder, item: OrdersBean) {
        holder.itemView.findViewById<IntegralOrderCommonView>(R.id.integralCommonView)
            .setData(item, cancelCallBack, receiveGoodsCallBack)
    }
}
