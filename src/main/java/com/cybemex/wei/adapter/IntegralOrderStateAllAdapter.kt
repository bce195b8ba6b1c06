/*
 * Multi-type adapter for OrdersBean rows in which every registered type uses the same wrap layout.
 * Each row's IntegralOrderCommonView receives the order together with the cancel and receive-goods
 * callbacks.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.customview.IntegralOrderCommonView

class IntegralOrderStateAllAdapter(
    dataList: MutableList<OrdersBean>,
    cancelCallBack: (OrdersBean) -> Unit,
    receiveGoodsCallBack: (OrdersBean) -> Unit
) : BaseMultiItemQuickAdapter<OrdersBean, BaseViewHolder>(dataList) {

    /**
     * These start as no-op lambdas and are replaced by the constructor arguments in init.
     */
    private var cancelCallBack: (OrdersBean) -> Unit = {}
    private var receiveGoodsCallBack: (OrdersBean) -> Unit = {}

    init {
        this.cancelCallBack = cancelCallBack
        this.receiveGoodsCallBack = receiveGoodsCallBack
        // The layout is chosen by the item's type, so only types 0 through 8 have a layout
        // registered here; an order with any other type has none.
        addItemType(0, R.layout.item_integral_orders_wrap)
        addItemType(1, R.layout.item_integral_orders_wrap)
        addItemType(2, R.layout.item_integral_orders_wrap)
        addItemType(3, R.layout.item_integral_orders_wrap)
        addItemType(4, R.layout.item_integral_orders_wrap)
        addItemType(5, R.layout.item_integral_orders_wrap)
        addItemType(6, R.layout.item_integral_orders_wrap)
        addItemType(7, R.layout.item_integral_orders_wrap)
        addItemType(8, R.layout.item_integral_orders_wrap)
    }

    override fun convert(holder: BaseViewHolder, item: OrdersBean) {
        holder.itemView.findViewById<IntegralOrderCommonView>(R.id.integralCommonView)
            .setData(item, cancelCallBack, receiveGoodsCallBack)
    }
}
