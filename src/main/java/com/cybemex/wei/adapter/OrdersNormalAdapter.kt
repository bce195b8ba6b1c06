/*
 * Binds each order to an OrdersCommonView. convert maps order_type to a PromotionType, then gives
 * the view the order, the button callback and the row's adapter position. Button presses report
 * back through that callback.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.customview.OrdersCommonView
import com.cybemex.wei.enums.PromotionType

class OrdersNormalAdapter(dataList: MutableList<OrdersBean>, private val orderBtnCallBack: IOrderBtnBack) :
    BaseQuickAdapter<OrdersBean, BaseViewHolder>(R.layout.item_order_normal, dataList) {

    override fun convert(holder: BaseViewHolder, item: OrdersBean) {
        // Codes 1 to 5 map one to one. Any other value, such as 0 or 6, falls to GROUP_BUYING.
        val promotionType = when (item.order_type) {
            1 -> PromotionType.NORMAL
            2 -> PromotionType.SECOND_KILL
            3 -> PromotionType.PROMOTION
            4 -> PromotionType.PRE_SALE
            5 -> PromotionType.COMBINATION
            else -> PromotionType.GROUP_BUYING
        }
        holder.itemView.findViewById<OrdersCommonView>(R.id.ordersCommonView)
            .setPromotionType(promotionType)
        holder.itemView.findViewById<OrdersCommonView>(R.id.ordersCommonView)
            .setData(item,orderBtnCallBack,holder.adapterPosition)
    }
}
