/*
 * Fills one points-order row from an OrdersBean and wires up its buttons. setData writes the order
 * number, the status and the first goods item's details. It shows the cancel and receive buttons
 * only when the order's flags allow them, and hands those taps back to the caller. A tap on the
 * row itself opens the order detail screen. Each call replaces the click listeners, so they act on
 * the order from the latest call.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.activities.integral.IntegralOrderDetailActivity
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.utils.GlideTools

class IntegralOrderCommonView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context,R.layout.item_integral_orders,this)
    }

    fun setData(ordersBean: OrdersBean,cancelBack:(ordersBean: OrdersBean)->Unit,receiveGoodsBack:(ordersBean: OrdersBean)->Unit){
        findViewById<TextView>(R.id.tvOrderNo).text=ordersBean.order_no
        findViewById<TextView>(R.id.tvStatusText).text=ordersBean.fstatus
        // Only the first goods item is shown; with an empty goods_list these views and the total
        // are left as they were.
        if(ordersBean.goods_list.isNotEmpty()){
            val goods = ordersBean.goods_list[0]

            GlideTools.setGoodsImage(goods.thumbnail,findViewById<ImageView>(R.id.ivGoodsIcon))
            findViewById<TextView>(R.id.tvTitle).text = goods.title
            findViewById<TextView>(R.id.tvUnitName).text = goods.item_key_name
            // Appends the points unit, so a price of 200 shows as 200积分.
            findViewById<TextView>(R.id.tvValue).text = goods.price.toString()+"积分"
            findViewById<TextView>(R.id.tvCount).text = "数量：x"+goods.num


            findViewById<TextView>(R.id.tvCostIntegral).text = ordersBean.total_amount.toString()

        }
        // Only a flag of exactly 1 shows the button; 0 or any other value hides it without keeping
        // its space.
        findViewById<TextView>(R.id.tvCancelOrder).visibility = if(ordersBean.is_can_cancel==1){
            View.VISIBLE
        }else{
            View.GONE
        }

        findViewById<TextView>(R.id.tvReceiveGoods).visibility = if(ordersBean.is_can_receipt==1){
            View.VISIBLE
        }else{
            View.GONE
        }
        findViewById<TextView>(R.id.tvCancelOrder).setOnClickListener {
            cancelBack(ordersBean)
        }
        findViewById<TextView>(R.id.tvReceiveGoods).setOnClickListener {
            receiveGoodsBack(ordersBean)
        }
        // The row opens the detail screen by order_id, separately from the two button callbacks.
        findViewById<LinearLayout>(R.id.llParent).setOnClickListener {
            IntegralOrderDetailActivity.launcher(context, ordersBean.order_id)
        }

    }

}
