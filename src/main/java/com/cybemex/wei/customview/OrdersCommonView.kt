/*
 * Renders one order as a list row: header fields, a goods list, an installment list and a set of
 * action buttons whose visibility depends on the order's status and the promotion type. The
 * constructor inflates the layout and wires both RecyclerViews. setData stores the order, callback
 * and row position, then runs initView. initView hides every action button, fills the texts and
 * adapters, and then lets orderStatusHandler and the promotion branch reveal buttons.
 * setPromotionType must be called before setData, because promotionType is read only while
 * initView runs.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.bill.BillOfLadingActivity
import com.cybemex.wei.activities.orders.ApplyForDeliveryActivity
import com.cybemex.wei.activities.orders.EvaluateActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.orders.VehicleTrackingActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import com.cybemex.wei.adapter.AppointPayOrderAdapter
import com.cybemex.wei.adapter.OrdersInnerAdapter
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.Installment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.utils.CommonUtils
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.include_orders_item_top.view.*

class OrdersCommonView : LinearLayout {

    // Assigned only by setData; initView and every click listener read it, so none of them may run
    // before the first setData.
    private lateinit var ordersBean: OrdersBean
    // Row index passed back unchanged with each callback action so the owner can tell which order
    // was tapped.
    private var position: Int = 0
    // Defaults to NORMAL when setPromotionType is never called.
    private var promotionType: PromotionType = PromotionType.NORMAL
    private lateinit var callBack: IOrderBtnBack
    private val dataList = mutableListOf<Goods>()
    // Created lazily on first access, which happens in the constructor, with dataList as its
    // initial backing list.
    private val orderInnerAdapter by lazy { OrdersInnerAdapter(dataList) }
    // initView clears and refills this same list in place and then notifies the adapter, instead
    // of handing the adapter a new list.
    private val dataListAppointPay = mutableListOf<Installment>()
    private val appointPayAdapter by lazy { AppointPayOrderAdapter(dataListAppointPay) }

    // Both decoration blocks dereference context with !!, so this view requires a non-null
    // context.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.include_orders_item_top, this)
        orderInnerRecyclerView.layoutManager = LinearLayoutManager(context)
        // The count check adds the divider only when the list has none, so it is never added
        // twice.
        if (orderInnerRecyclerView.itemDecorationCount == 0) {
            orderInnerRecyclerView.addItemDecoration(
                CustomItemDecoration().apply {
                    dividerHeight(SizeUtils.dp2px(0.5f))
                    dividerColor(context!!.getColor(R.color.divider_color))
                    isDrawFirstLowBefore(true)
                    isDrawLastLowAfter(true)
                }
            )
        }
        orderInnerRecyclerView.adapter = orderInnerAdapter
        recyclerViewMyAppoint.layoutManager = LinearLayoutManager(context)
        if (recyclerViewMyAppoint.itemDecorationCount == 0) {
            recyclerViewMyAppoint.addItemDecoration(
                CustomItemDecoration().apply {
                    // Installment rows are separated by a 1dp white divider, unlike the 0.5dp
                    // divider used between goods rows.
                    dividerColor(context!!.getColor(R.color.white))
                    dividerHeight(SizeUtils.dp2px(1f))
                }
            )
        }
        recyclerViewMyAppoint.adapter = appointPayAdapter
    }

    // Each call rebuilds the whole row, so the view can be rebound to another order.
    fun setData(ordersBean: OrdersBean, callBack: IOrderBtnBack, position: Int) {
        this.ordersBean = ordersBean
        this.callBack = callBack
        this.position = position
        initView()
    }

    fun setPromotionType(type: PromotionType) {
        promotionType = type
    }

    private fun initView() {
        // The view may be rebound, and the code below mostly turns buttons on. Without this reset,
        // buttons from the previous order would stay visible. tvDetail and the state labels are
        // not reset here.
        hideAllBtn()
        tvFreight.text = ordersBean.freight_amount.toString()
        // For example, a total_goods_num of 3 shows 共3件.
        tvGoodsCount.text = "共${ordersBean.total_goods_num}件"
        tvTotalMoney.text = ordersBean.total_amount.toString()
        tvOrderSn.text = ordersBean.order_no
        tvOrderCreateTime.text = ordersBean.created_at
        orderInnerAdapter.setList(ordersBean.goods_list)
        // A click on any goods row opens the detail screen for the whole order.
        orderInnerAdapter.setOnItemClickListener { _, _, _ ->
            OrderDetailActivity.launcher(context, ordersBean.order_id)
        }
        dataListAppointPay.clear()
        // A null installment_list is treated as empty, so the installment list ends up cleared.
        dataListAppointPay.addAll(ordersBean.installment_list ?: mutableListOf())
        appointPayAdapter.notifyDataSetChanged()
        // Each named branch first runs orderStatusHandler and then overrides parts of its result.
        // For example, PROMOTION hides the reorder button that the handler always shows and shows
        // tvDetail. Any other type shows no status buttons at all.
        when (promotionType) {
            PromotionType.PROMOTION -> {
                orderStatusHandler()
                tvOrderStateSupplement.visibility = View.GONE
                tvDetail.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.GONE
                tvOrderStateDesc.text = ordersBean.fstatus
                tvOrderStateSupplement.visibility = View.GONE
            }
            PromotionType.COMBINATION -> {
                orderStatusHandler()
                tvOrderStateSupplement.visibility = View.GONE
                tvDetail.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.GONE
                tvOrderStateDesc.text = ordersBean.fstatus
                tvOrderStateSupplement.visibility = View.GONE
            }
            // NORMAL is the only branch that keeps the reorder button and fills the supplement
            // label, shown in parentheses after the status text.
            PromotionType.NORMAL -> {
                tvOrderStateDesc.text = ordersBean.fstatus
                tvOrderStateSupplement.text = "(${ordersBean.payment_fplan})"
                orderStatusHandler()
            }
            // PRE_SALE also hides the state description, so the text assigned below is not
            // visible.
            PromotionType.PRE_SALE -> {
                orderStatusHandler()
                tvOrderStateDesc.visibility = View.GONE
                tvOrderStateSupplement.visibility = View.GONE
                tvDetail.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.GONE
                tvOrderStateDesc.text = ordersBean.fstatus
                tvOrderStateSupplement.visibility = View.GONE
            }
            PromotionType.SECOND_KILL -> {
                orderStatusHandler()
                tvDetail.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.GONE
                tvOrderStateDesc.text = ordersBean.fstatus
                tvOrderStateSupplement.visibility = View.GONE
            }
            // Group-buy rows use the team status fields, not the order status, for their label and
            // for some buttons.
            PromotionType.GROUP_BUYING -> {
                orderStatusHandler()
                tvOrderStateDesc.text = ordersBean.team_fstatus
                tvOrderStateSupplement.visibility = View.GONE
                when (ordersBean.team_status) {
                    1 -> {
                        // With team_status 1, this can hide a cancel button that
                        // orderStatusHandler showed for statuses 1 to 3. Team statuses outside 1
                        // to 4 leave tvDetail as it was.
                        tvCancel.visibility = if (1 == ordersBean.is_can_cancel) View.VISIBLE else View.GONE
                        tvDetail.visibility = View.VISIBLE
                    }
                    2 -> tvDetail.visibility = View.VISIBLE
                    3 -> tvDetail.visibility = View.VISIBLE
                    4 -> tvDetail.visibility = View.VISIBLE
                }
                tvComeNewOrder.visibility = View.GONE
                tvApplyRefund.visibility = View.GONE
                // Logistics here depends only on is_can_delivery_info, overriding the delivery_way
                // choice made by the handler.
                tvLogistics.visibility = if (1 != ordersBean.is_can_delivery_info) View.GONE else View.VISIBLE
            }
            else -> {
            }
        }
        // Listeners are reassigned on every bind and read the ordersBean and position fields when
        // clicked, so they always act on the most recently bound order.
        tvCancel.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.CANCEL_ORDER, position)
        }
        tvGoPay.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.PAY_NOW, position)
        }
        tvComeNewOrder.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.COM_AGAIN_ORDER, position)
        }
        tvReceivedGoods.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.RECEIVED_GOOD, position)
        }
        tvLogistics.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.LOGISTIC, position)
        }
        tvGoEvaluate.setOnClickListener {
            // Evaluation, pickup, bill, tracking and detail screens are opened directly from here.
            // Only the other actions go through the callback.
            EvaluateActivity.launcher(ActivityUtils.getTopActivity(), ordersBean.order_id)
        }
        tvApplyRefund.setOnClickListener {
            callBack.orderBtnDo(OrderBtnActionType.RETURN_GOODS, position)
        }
        tvApplyGet.setOnClickListener {
            ApplyForDeliveryActivity.launcher(
                ActivityUtils.getTopActivity(), ordersBean.order_id, ordersBean.pick_warehouse_id
            )
        }
        tvGetBill.setOnClickListener {
            BillOfLadingActivity.launcher(ActivityUtils.getTopActivity())
        }
        tvSeeBill.setOnClickListener {
            // needPay is true for statuses 1, 13 and 14, the statuses where orderStatusHandler can
            // show the certificate upload button.
            PayOffLineActivity.launcher(
                context,
                ordersBean.order_no,
                paymentMethodType = CommonUtils.getPaymentType(ordersBean.later_payment_type),
                certificate_id = ordersBean.certificate_id,
                needPay = ordersBean.status == 1 || ordersBean.status == 13 || ordersBean.status == 14,
                orderId = ordersBean.order_id,
                isShowLaterPay = false
            )
        }
        tvCarMap.setOnClickListener {
            VehicleTrackingActivity.launcher(ActivityUtils.getTopActivity(), ordersBean.car_info)
        }
        tvDetail.setOnClickListener {
            OrderDetailActivity.launcher(ActivityUtils.getTopActivity(), ordersBean.order_id)
        }
    }

    // Hides the twelve action buttons. Callers then re-enable only those the current order allows.
    private fun hideAllBtn() {
        tvCancel.visibility = View.GONE
        tvGoPay.visibility = View.GONE
        tvComeNewOrder.visibility = View.GONE
        tvReceivedGoods.visibility = View.GONE
        tvLogistics.visibility = View.GONE
        tvGoEvaluate.visibility = View.GONE
        tvApplyRefund.visibility = View.GONE
        tvApplyGet.visibility = View.GONE
        tvGetBill.visibility = View.GONE
        tvCarMap.visibility = View.GONE
        tvSeeBill.visibility = View.GONE
        tvMineRepository.visibility = View.GONE
    }

    // Shows buttons according to ordersBean.status and only ever makes them visible, relying on
    // hideAllBtn having run first. Every status, including unlisted ones such as 4 or 6, shows the
    // reorder button.
    private fun orderStatusHandler() {
        when (ordersBean.status) {
            0 -> tvComeNewOrder.visibility = View.VISIBLE
            1 -> {
                tvCancel.visibility = View.VISIBLE
                // On an unpaid order the certificate upload button takes the place of the pay
                // button when upload is allowed.
                if (ordersBean.is_can_certificate_up == 1) {
                    tvSeeBill.text = "上传凭证"
                    tvSeeBill.visibility = View.VISIBLE
                } else {
                    tvGoPay.visibility = View.VISIBLE
                }
                tvComeNewOrder.visibility = View.VISIBLE
            }
            2 -> {
                tvCancel.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.VISIBLE
            }
            3 -> {
                tvCancel.visibility = View.VISIBLE
                tvComeNewOrder.visibility = View.VISIBLE
                // Status 3 offers payment only when payment_plan is 2 and is_can_payment is 1. Any
                // other combination shows just cancel and reorder.
                if (ordersBean.payment_plan == 2) {
                    if (ordersBean.is_can_payment == 1) {
                        tvGoPay.visibility = View.VISIBLE
                    }
                }
            }
            5 -> {
                tvComeNewOrder.visibility = View.VISIBLE
                // Each delivery_way from 1 to 4 reveals one matching button. Any other value
                // reveals none.
                when (ordersBean.delivery_way) {
                    1 -> tvLogistics.visibility = View.VISIBLE
                    2 -> {
                        // A pickup application takes precedence: the bill button appears only when
                        // applying is not possible and pickup info exists.
                        if (ordersBean.is_can_pick_apply == 1) {
                            tvApplyGet.visibility = View.VISIBLE
                        } else if (ordersBean.is_can_pick_info == 1) {
                            tvGetBill.visibility = View.VISIBLE
                        }
                    }
                    3 -> tvMineRepository.visibility = View.VISIBLE
                    4 -> tvCarMap.visibility = View.VISIBLE
                }
                // This sets both states, but since hideAllBtn already hid the button, only the
                // VISIBLE case changes anything.
                tvReceivedGoods.visibility = if (ordersBean.is_can_receipt != 1) View.GONE else View.VISIBLE
            }
            7 -> {
                // With payment_plan 1 a refund may be offered. With any other plan a pay button
                // appears instead unless payment_status is 2.
                if (ordersBean.payment_plan == 1) {
                    tvComeNewOrder.visibility = View.VISIBLE
                    tvGoEvaluate.visibility = if (ordersBean.isCanEvaluate()) View.VISIBLE else View.GONE
                    tvApplyRefund.visibility = if (ordersBean.isCanRefund()) View.VISIBLE else View.GONE
                } else {
                    tvComeNewOrder.visibility = View.VISIBLE
                    tvGoEvaluate.visibility = if (ordersBean.isCanEvaluate()) View.VISIBLE else View.GONE
                    tvGoPay.visibility = if (ordersBean.payment_status == 2) View.GONE else View.VISIBLE
                }
            }
            // Statuses 13 and 14 are handled identically: reorder plus the certificate upload
            // button.
            13 -> {
                tvComeNewOrder.visibility = View.VISIBLE
                tvSeeBill.visibility = View.VISIBLE
                tvSeeBill.text = "上传凭证"
            }
            14 -> {
                tvComeNewOrder.visibility = View.VISIBLE
                tvSeeBill.visibility = View.VISIBLE
                tvSeeBill.text = "上传凭证"
            }
            else -> tvComeNewOrder.visibility = View.VISIBLE
        }
    }
}
