/*
 * Shows one order loaded by id and offers the actions its state allows. initView wires four lists
 * and a photo grid to adapters over ArrayLists the activity owns, then asks the view model for the
 * order. Each result from orderDetailLiveData is stored in mOrderDetailBean and redrawn by
 * updateUi. updateUi refills the lists, hides every action button, then lets order_type and
 * orderStatusHandler show the right ones again. Button taps open dialogs, call the view model or
 * start other activities. Payment success can arrive from PayManager callbacks, paySuccessLiveData
 * or EventBus, and each path reloads the order.
 */
package com.cybemex.wei.activities.orders

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.MyLogisticsActivity
import com.cybemex.wei.activities.bill.BillOfLadingActivity
import com.cybemex.wei.activities.mine.AddressManageActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import com.cybemex.wei.activities.yuncang.MyCloudWarehouseActivity
import com.cybemex.wei.adapter.AppointPayAdapter
import com.cybemex.wei.adapter.OrdersInnerAdapter
import com.cybemex.wei.adapter.PayRecordAdapter
import com.cybemex.wei.adapter.RefundDetailAdapter
import com.cybemex.wei.adapter.TeamPhotoAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.Installment
import com.cybemex.wei.bean.OrderDetailBean
import com.cybemex.wei.bean.OrderRefund
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.bean.TradeLogs
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.customview.PromotionCounterView
import com.cybemex.wei.dialog.OffLinePaymentDialog
import com.cybemex.wei.dialog.OnLinePaymentDialog
import com.cybemex.wei.dialog.PayMethodChoiceDialog
import com.cybemex.wei.dialog.RefundDialog
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.OrderDetailViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import com.telmeno.base.views.decoration.CustomItemDecoration

import org.greenrobot.eventbus.EventBus

class OrderDetailActivity : BaseActivity<OrderDetailViewModel>(),
    PayManager.WechatPayResultListener, PayManager.AliPayResultListener {
    /**
     * Latest order from orderDetailLiveData, null until the first load. Most click handlers
     * dereference it with !!, so they assume updateUi has already run at least once.
     */
    private var mOrderDetailBean: OrderDetailBean? = null
    /**
     * Backing list for appointPayAdapter. updateUi clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private val appointList = ArrayList<Installment>()
    private val appointPayAdapter by lazy {
        AppointPayAdapter(appointList)
    }
    override fun initLayout(): Int = R.layout.activity_order_detail
    override fun isOpenEventBus(): Boolean = true

    private val dataList = ArrayList<Goods>()
    private val orderInnerAdapter by lazy {
        OrdersInnerAdapter(dataList)
    }
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started. If the result has no data or no "bean" extra, for example
     * when the user backs out, nothing happens. Otherwise the extra is cast to AddressBean and its
     * address_id is sent with mOrderId to modifyAddress.
     */
    private val registerAddressAc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it?.data?.getSerializableExtra("bean") != null) {
            val bean = it.data!!.getSerializableExtra("bean") as AddressBean
            viewModel.modifyAddress(mOrderId, bean.address_id)
        }
    }
    private val recordList = ArrayList<TradeLogs>()
    private val recordAdapter by lazy {
        PayRecordAdapter(recordList)
    }
    private val refundList = ArrayList<OrderRefund>()
    private val refundAdapter by lazy {
        RefundDetailAdapter(refundList)
    }
    private val teamJoinList = ArrayList<Teams>()
    private val teamGroupAdapter by lazy {
        TeamPhotoAdapter(teamJoinList)
    }
    /**
     * Set from the "id" extra in initView. It is -1 when the extra is missing, and that value is
     * then passed unchanged to every view-model call.
     */
    private var mOrderId: Int = -1
    /**
     * Holds the PayWay chosen in PayMethodChoiceDialog. offLinePay forwards this field, not a
     * parameter, to PayOffLineActivity, so it must be set before goPay runs.
     */
    var payment_way: PayWay = PayWay.DEFAULT
    override fun initView() {
        // The activity registers as both payment listeners here, and onDestroy removes them
        // through PayManager.removeAllListener.
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        setStatusBarColor(Color.RED)
        mOrderId = intent.getIntExtra("id", -1)
        findViewById<RecyclerView>(R.id.orderInnerRecyclerView).layoutManager =
            LinearLayoutManager(this)
        // Adds a 0.5 dp divider between goods rows, plus one before the first row and one after
        // the last.
        val itemDecoration = CustomItemDecoration()
        itemDecoration.dividerHeight(SizeUtils.dp2px(0.5f))
        itemDecoration.dividerColor(getColor(R.color.divider_color))
        itemDecoration.isDrawFirstLowBefore(true)
        itemDecoration.isDrawLastLowAfter(true)
        findViewById<RecyclerView>(R.id.orderInnerRecyclerView).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.orderInnerRecyclerView).adapter = orderInnerAdapter
        findViewById<FrameLayout>(R.id.flBackOrderDetail).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerViewPayTrad).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewPayTrad).adapter = recordAdapter
        findViewById<RecyclerView>(R.id.recyclerViewAppoint).layoutManager =
            LinearLayoutManager(this)
        // A 15 dp transparent divider only adds spacing between installment rows.
        val decoration = CustomItemDecoration()
        decoration.dividerHeight(SizeUtils.dp2px(15f))
        decoration.dividerColor(getColor(R.color.transparent))
        findViewById<RecyclerView>(R.id.recyclerViewAppoint).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.recyclerViewAppoint).adapter = appointPayAdapter
        findViewById<RecyclerView>(R.id.refundRecyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.refundRecyclerView).adapter = refundAdapter
        // Joiner photos are laid out eight to a row.
        findViewById<RecyclerView>(R.id.recyclerViewGroup).layoutManager = GridLayoutManager(this, 8)
        findViewById<RecyclerView>(R.id.recyclerViewGroup).adapter = teamGroupAdapter
        // The load result is not returned here; it arrives through orderDetailLiveData, which is
        // observed in initViewModel.
        viewModel.getOrderDetailInfo(mOrderId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi() {
        // Each list is cleared before being refilled, so repeated loads replace rows instead of
        // adding to them.
        recordList.clear()
        mOrderDetailBean!!.run {
            recordList.addAll(trade_logs)
            recordAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvOrderNo).text = order_no
            findViewById<TextView>(R.id.tvCreateTime).text = created_at
            findViewById<TextView>(R.id.tvDelivery).text = delivery_fway
            // When to_address_info is null, this block is skipped and both text views keep their
            // earlier contents, unless the pick-up block below fills them.
            to_address_info?.run {
                findViewById<TextView>(R.id.tvReceiverName).text = "$name $mobile"
                findViewById<TextView>(R.id.tvAddress).text =
                    "$province_text$city_text$district_text$address"
            }
            // Without a receiver mobile, show the pick-up warehouse instead
            if (to_address_info?.mobile.isNullOrEmpty()) {
                // Overwrites the receiver texts set just above. If both the address mobile and
                // pick_warehouse_info are missing, the views keep whatever they showed before.
                pick_warehouse_info?.run {
                    findViewById<TextView>(R.id.tvReceiverName).text =
                        "${this.name}"
                    findViewById<TextView>(R.id.tvAddress).text =
                        "$province_text$city_text$district_text$address"
                }
            }
            // Only is_behalf == 1 shows "是"; every other value, including 0, shows "否".
            findViewById<TextView>(R.id.tvIsOther).text = if (is_behalf == 1) "是" else "否"
            findViewById<TextView>(R.id.tvPo).text = customer_po_no
            dataList.clear()
            dataList.addAll(goods_list)
            orderInnerAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvGoodsCount).text = "共${total_goods_num}件"
            findViewById<PriceTextView>(R.id.tvTotalMoney).text = "$total_amount"
            findViewById<PriceTextView>(R.id.tvFreight).text = "$freight_amount"
            findViewById<TextView>(R.id.tvModifyAddress).isVisible = is_can_modify == 1
            findViewById<TextView>(R.id.tvPayType).text = payment_fway
            findViewById<TextView>(R.id.tvPayPlan).text = "$payment_fplan"
            // Uses setText with the raw value, while the other price fields receive a string built
            // by interpolation.
            findViewById<PriceTextView>(R.id.tvGoodsTotalMoney).setText(total_goods_amount)
            // The coupon row and the discount row both display the same discount_amount.
            findViewById<TextView>(R.id.tvCouponMoney).text = "-¥ $discount_amount"
            findViewById<TextView>(R.id.tvYh).text = "-¥ $discount_amount"
            findViewById<PriceTextView>(R.id.tvFee).text = "$freight_amount"
            findViewById<TextView>(R.id.tvBalance).text = "-¥ $used_balance_amount"
            findViewById<PriceTextView>(R.id.tvFinalMoney).text = "$waiting_paid_amount"
            appointList.clear()
            // A null installments list is treated as empty, which clears the installment rows.
            appointList.addAll(installments ?: arrayListOf())
            appointPayAdapter.notifyDataSetChanged()
            refundList.clear()
            refundList.addAll(order_refunds)
            refundAdapter.notifyDataSetChanged()
            // The refund reason block is only ever switched on here. Nothing in updateUi hides it
            // again.
            if (refundList.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.llRefundReason).isVisible = true
            }
            //车辆详情
            findViewById<TextView>(R.id.tvCarMap).isVisible = false
            //物流详情
            findViewById<TextView>(R.id.tvLogistics).isVisible = false
            //取消订单
            findViewById<TextView>(R.id.tvCancelOrder).isVisible = false
            //再来一单
            findViewById<TextView>(R.id.tvAgainOrder).isVisible = false
            //立即支付
            findViewById<TextView>(R.id.tvPayNow).isVisible = false
            //申请退款
            findViewById<TextView>(R.id.tvApplyRefund).isVisible = false
            //确定收货
            findViewById<TextView>(R.id.tvConfirmGetGoods).isVisible = false
            //申请送货
            findViewById<TextView>(R.id.tvApplySelf).isVisible = false
            //我的云仓
            findViewById<TextView>(R.id.tvMineCloudRepository).isVisible = false
            //去评价
            findViewById<TextView>(R.id.tvGoEvaluate).isVisible = false
            //提醒
            findViewById<TextView>(R.id.tvReminder).isVisible = false
            //上传凭证
            findViewById<TextView>(R.id.tvSeeBill).isVisible = false
            //提货单
            findViewById<TextView>(R.id.tvApplyBill).isVisible = false
            // All action buttons are hidden just above, so each branch only has to show what
            // applies. Later assignments win: in the branches for types 2 to 5, orderStatusHandler
            // may show tvAgainOrder (for status 0, for example), but the next line hides it again.
            when (order_type) {
                // Types 2, 3, 4 and 5 run identical steps. They set the title from activity_ftype,
                // apply the status buttons, hide "order again", and show fstatus in tvPayState
                // with the description hidden.
                2 -> {
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${activity_ftype}订单"
                    orderStatusHandler()
                    //再次下单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).isVisible = true
                    findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).text = fstatus
                }
                3 -> {
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${activity_ftype}订单"
                    orderStatusHandler()
                    //再次下单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).isVisible = true
                    findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).text = fstatus
                }
                4 -> {
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${activity_ftype}订单"
                    orderStatusHandler()
                    //再次下单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).isVisible = true
                    findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).text = fstatus
                }
                5 -> {
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${activity_ftype}订单"
                    orderStatusHandler()
                    //再次下单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).isVisible = true
                    findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                    findViewById<TextView>(R.id.tvPayState).text = fstatus
                }
                //拼团订单
                7 -> {
                    // Group-buy order. Its layout group is shown, and the status text comes from
                    // the team fields instead of fstatus.
                    findViewById<ConstraintLayout>(R.id.clGroup).isVisible = true
                    findViewById<TextView>(R.id.tvPayState).text = team_fstatus
                    // For example, diff_num = 2 gives "(还差2人成团)". Team states 2, 3 and 4 hide this
                    // description again below.
                    findViewById<TextView>(R.id.tvPayStateDesc).text = "(还差${diff_num}人成团)"
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${activity_ftype}订单"
                    // Team state 1 shows the timeout reminder and starts the countdown. States 3
                    // and 4 hide the whole bottom bar. Any other value changes nothing here.
                    when (team_status) {
                        1 -> {
                            findViewById<TextView>(R.id.tvCancelOrder).isVisible =
                                is_can_cancel == 1
                            findViewById<TextView>(R.id.tvReminder).isVisible = true
                            findViewById<TextView>(R.id.tvReminder).text =
                                "温馨提示：若剩余时间内未成团，订单自动取消"
                            findViewById<LinearLayout>(R.id.llTime).isVisible = true
                            // The countdown runs from team_end_seconds and is stopped in
                            // onDestroy.
                            findViewById<PromotionCounterView>(R.id.counterView).start(team_end_seconds)
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvCancelOrder).isVisible = true
                            findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                        }
                        3 -> {
                            findViewById<LinearLayout>(R.id.llBottomBtn).isVisible = false
                            findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                        }
                        4 -> {
                            findViewById<LinearLayout>(R.id.llBottomBtn).isVisible = false
                            findViewById<TextView>(R.id.tvPayStateDesc).isVisible = false
                        }
                    }
                    orderStatusHandler()
                    //再次下单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = false


                    // Builds "已参团 N 人": the surrounding text uses color ff333333, and joiner_num N
                    // uses color e60012.
                    val join = SpanUtils.with(findViewById<TextView>(R.id.tvJoinPerson))
                        .append("已参团 ").setForegroundColor(getColor(R.color.ff333333))
                    join.append("$joiner_num").setForegroundColor(getColor(R.color.e60012))
                        .append(" 人")
                        .setForegroundColor(getColor(R.color.ff333333))
                        .create()
                    teamJoinList.clear()
                    teamJoinList.addAll(team_joiners)
                    teamGroupAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvCancelOrder).isVisible = is_can_cancel == 1
                    findViewById<TextView>(R.id.tvApplyRefund).isVisible = false
                    //物流详情
                    findViewById<TextView>(R.id.tvLogistics).isVisible = is_can_delivery_info == 1
                    // Sets the bottom bar again from team_status, so states 3 and 4 stay hidden.
                    // Every other state shows the bar, even when the status passes hid nothing.
                    findViewById<LinearLayout>(R.id.llBottomBtn).isVisible =
                        team_status != 3 && team_status != 4
                }
                else -> {
                    // Default for the other order types. The title becomes fstatus followed by the
                    // payment plan in parentheses, for example "X(Y)" for fstatus X and plan Y.
                    findViewById<TextView>(R.id.tvPayState).text = mOrderDetailBean!!.fstatus
                    findViewById<TextView>(R.id.tvPayStateDesc).text = "($payment_fplan)"
                    findViewById<TextView>(R.id.tvPageTitleOrderDetail).text =
                        "${mOrderDetailBean?.fstatus}($payment_fplan)"
                    orderStatusHandler()
                }
            }
        }
    }

    override fun initViewModel() {
        // Each emission replaces the stored order and redraws the whole screen.
        viewModel.orderDetailLiveData.observe(this) {
            mOrderDetailBean = it
            updateUi()
        }
        // On a successful cancel, the activity shows a toast, broadcasts CANCEL_ORDER with this
        // order id, and closes itself.
        viewModel.cancelResultLiveData.observe(this) {
            CwToastUtils.showShort("订单取消成功")
            EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.CANCEL_ORDER, mOrderId))
            finish()
        }
        // After goods are confirmed as received, the order is reloaded so the buttons reflect its
        // new status.
        viewModel.confirmLiveData.observe(this) {
            viewModel.getOrderDetailInfo(mOrderId)
        }
        // A credit payment reports here, not through PayManager: handled as an Alipay success.
        viewModel.paySuccessLiveData.observe(this) {
            onAliPaySuccess()
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvSeeBill).setOnClickListener {
            // The last argument is true for status 1, 13 or 14. Those are the only statuses for
            // which orderStatusHandler shows this button.
            PayOffLineActivity.launcher(
                this@OrderDetailActivity,
                mOrderDetailBean!!.order_no,
                PayWay.OFF_LINE,
                PaymentMethodType.TYPE_CREDIT,
                mOrderDetailBean!!.certificate_id,
                mOrderDetailBean!!.status == 1 || mOrderDetailBean!!.status == 13 || mOrderDetailBean!!.status == 14
            )
        }
        findViewById<TextView>(R.id.tvModifyAddress).setOnClickListener {
            val intent =
                Intent(this@OrderDetailActivity, AddressManageActivity::class.java)
            // The flag is passed to AddressManageActivity, and its result is handled by
            // registerAddressAc.
            intent.putExtra("choice_bean", true)
            registerAddressAc.launch(intent)
        }
        //取消订单
        findViewById<TextView>(R.id.tvCancelOrder).setOnClickListener {
            // The result arrives through cancelResultLiveData, which shows a toast and finishes
            // the activity.
            viewModel.cancelOrder(mOrderId)
        }
        //再来一单
        findViewById<TextView>(R.id.tvAgainOrder).setOnClickListener {
            mOrderDetailBean?.run {
                // Does nothing if no order has been loaded yet. Otherwise the whole loaded order
                // is passed on.
                viewModel.comeAgainOrder(this)
            }
        }
        //立即支付
        findViewById<TextView>(R.id.tvPayNow).setOnClickListener {
            // The dialog offers the order's payment_ways. The chosen way is stored before goPay
            // because offLinePay reads it later.
            PayMethodChoiceDialog(mOrderDetailBean!!.payment_ways) {
                payment_way = it
                // Credit is offered in the online dialog only when is_can_credit_payment is 1.
                goPay(it, mOrderDetailBean!!.is_can_credit_payment == 1)
            }.show()
        }
        //申请退款
        findViewById<TextView>(R.id.tvApplyRefund).setOnClickListener {
            // onMessageEvent reloads the order when APPLY_REFUND_GOODS_SUBMIT_SUCCESS arrives.
            RefundDialog(mOrderId, mOrderDetailBean!!.goods_list).show()
        }
        //物流详情
        findViewById<TextView>(R.id.tvLogistics).setOnClickListener {
            mOrderDetailBean?.run {
                // Nothing happens when delivery_info is null or empty. Otherwise it is sent as a
                // JSON string together with the receiver mobile, or an empty string when there is
                // no address.
                if (!delivery_info.isNullOrEmpty()) {
                    MyLogisticsActivity.launcher(
                        this@OrderDetailActivity,
                        mOrderDetailBean!!.to_address_info?.mobile ?: "",
                        GsonUtils.toJson(delivery_info)
                    )
                }
            }
        }
        //我的云仓
        findViewById<TextView>(R.id.tvMineCloudRepository).setOnClickListener {
            MyCloudWarehouseActivity.launcher(this@OrderDetailActivity)
        }
        //去评价
        findViewById<TextView>(R.id.tvGoEvaluate).setOnClickListener {
            EvaluateActivity.launcher(this@OrderDetailActivity, mOrderId)
        }
        //确定收货
        findViewById<TextView>(R.id.tvConfirmGetGoods).setOnClickListener {
            viewModel.confirmReceivedGoods(mOrderId)
        }
        //申请送货
        findViewById<TextView>(R.id.tvApplySelf).setOnClickListener {
            // Passes the order id together with the warehouse the goods are to be picked up from.
            ApplyForDeliveryActivity.launcher(
                this@OrderDetailActivity,
                mOrderId,
                mOrderDetailBean!!.pick_warehouse_id
            )
        }
        //车辆详情
        findViewById<TextView>(R.id.tvCarMap).setOnClickListener {
            VehicleTrackingActivity.launcher(this@OrderDetailActivity, mOrderDetailBean!!.car_info)
        }
        //提货单
        findViewById<TextView>(R.id.tvApplyBill).setOnClickListener {
            BillOfLadingActivity.launcher(this@OrderDetailActivity)
        }
    }

    /**
     * Each of these five codes triggers a fresh load, which redraws the screen through
     * orderDetailLiveData. Any other code gets only the base class handling.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.NormalOrder.EVALUATE_SUCCESS,
            EventCode.NormalOrder.APPLY_REFUND_GOODS_SUBMIT_SUCCESS,
            EventCode.NormalOrder.CREATE_BILL_SUCCESS,
            EventCode.NormalOrder.BILL_FILL_SUCCESS,
            EventCode.NormalOrder.PAY_SUCCESS -> {
                viewModel.getOrderDetailInfo(mOrderId)
            }
        }
    }

    /**
     * Shows status-dependent buttons and only ever switches them on. It relies on updateUi having
     * hidden everything first. Every order_type branch calls it. Statuses 4, 6 and any unlisted
     * value fall to else and add nothing.
     */
    private fun orderStatusHandler() {
        mOrderDetailBean!!.run {
            when (this.status) {
                0 -> {
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                }
                1 -> {
                    // For example, payment_end_minutes = 30 gives "...请在30分钟内支付订单...".
                    findViewById<TextView>(R.id.tvReminder).isVisible = true
                    findViewById<TextView>(R.id.tvReminder).text =
                        "温馨提示：请在${this.payment_end_minutes}分钟内支付订单，超时未支付，订单将自动取消"
                    //取消订单 再次下单
                    findViewById<TextView>(R.id.tvCancelOrder).isVisible = true
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true

                    // Upload-certificate and pay-now are alternatives: exactly one of the two is
                    // shown for status 1.
                    if (is_can_certificate_up == 1) {
                        //上传凭证
                        findViewById<TextView>(R.id.tvSeeBill).text =
                            "上传凭证"
                        findViewById<TextView>(R.id.tvSeeBill).isVisible = true
                    } else {
                        //立即支付
                        findViewById<TextView>(R.id.tvPayNow).isVisible = true
                    }
                }
                2 -> {
                    //取消订单 再次下单
                    findViewById<TextView>(R.id.tvCancelOrder).isVisible = true
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true

                }
                3 -> {
                    //取消订单 再来一单
                    findViewById<TextView>(R.id.tvCancelOrder).isVisible = true
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                    // Pay-now is shown for status 3 only when payment_plan is 2 and is_can_payment
                    // is 1. Both conditions must hold.
                    if (mOrderDetailBean!!.payment_plan == 2) {
                        if (mOrderDetailBean!!.is_can_payment == 1) {
                            //立即支付
                            findViewById<TextView>(R.id.tvPayNow).isVisible = true
                        }
                    }
                }
                5 -> {
                    //再来一单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                    // The delivery-specific buttons depend on delivery_way 1 to 4. Any other value
                    // leaves only "order again".
                    when (mOrderDetailBean!!.delivery_way) {
                        //物流
                        1 -> {
                            findViewById<TextView>(R.id.tvLogistics).isVisible = true
                            findViewById<TextView>(R.id.tvConfirmGetGoods).isVisible = true
                        }
                        //申请送货
                        2 -> {
                            // Both pick-up buttons follow their own server flags, so either one
                            // may be shown without the other.
                            findViewById<TextView>(R.id.tvApplySelf).isVisible =
                                mOrderDetailBean!!.is_can_pick_apply == 1
                            findViewById<TextView>(R.id.tvApplyBill).isVisible =
                                mOrderDetailBean!!.is_can_pick_info == 1


                        }
                        //我的云仓
                        3 -> {
                            findViewById<TextView>(R.id.tvMineCloudRepository).isVisible = true
                        }
                        //自送
                        4 -> {
                            findViewById<TextView>(R.id.tvCarMap).isVisible =
                                true
                            findViewById<TextView>(R.id.tvConfirmGetGoods).isVisible =
                                true
                        }
                    }
                }
                // These statuses only allow ordering again.
                8, 9, 10, 11, 12 -> {
                    //再来一单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                }
                // Evaluate and refund each follow their own server flag.
                7 -> {
                    //再来一单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                    findViewById<TextView>(R.id.tvGoEvaluate).isVisible =
                        mOrderDetailBean!!.is_can_comment == 1
                    findViewById<TextView>(R.id.tvApplyRefund).isVisible = mOrderDetailBean!!.is_can_refund_apply == 1

                }
                // Statuses 13 and 14 behave identically: "order again" plus the upload-certificate
                // button, which tvSeeBill's click handler opens.
                13 -> {
                    //再来一单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                    findViewById<TextView>(R.id.tvSeeBill).isVisible = true
                    findViewById<TextView>(R.id.tvSeeBill).text =
                        "上传凭证"
                }
                14 -> {
                    //再来一单
                    findViewById<TextView>(R.id.tvAgainOrder).isVisible = true
                    findViewById<TextView>(R.id.tvSeeBill).isVisible = true
                    findViewById<TextView>(R.id.tvSeeBill).text =
                        "上传凭证"
                }
                else -> {

                }
            }
        }
    }

    /**
     * Online opens a method dialog that leads to onLinePay. Offline opens a dialog that leads to
     * offLinePay. Agreed payment opens PlaceOrderResultActivity from the top activity and then
     * finishes that activity. Any other PayWay, including DEFAULT, does nothing.
     */
    fun goPay(payment_way: PayWay, isSupportCredit: Boolean) {
        when (payment_way) {
            PayWay.ON_LINE -> {
                OnLinePaymentDialog(isSupportCredit) {
                    onLinePay(it)
                }.show()
            }
            PayWay.OFF_LINE -> {
                OffLinePaymentDialog {
                    offLinePay(it)
                }.show()
            }
            PayWay.AGREED_PAYMENT -> {
                PlaceOrderResultActivity.launcher(ActivityUtils.getTopActivity())
                ActivityUtils.getTopActivity().finish()
            }
            else -> {

            }
        }
    }

    /**
     * Loads the view model with the pay way, method, order number and order id, then submits. The
     * outcome returns through the PayManager callbacks or paySuccessLiveData.
     */
    private fun onLinePay(paymentMethodType: PaymentMethodType) {
        viewModel.payWay = PayWay.ON_LINE
        viewModel.paymentMethodType = paymentMethodType
        viewModel.order_no = mOrderDetailBean!!.order_no
        viewModel.orderId = mOrderDetailBean!!.order_id
        viewModel.paySubmit()
    }

    /**
     * Money order and bank remittance take the same path. PayOffLineActivity opens with the stored
     * payment_way field, and then the top activity is finished. Other methods do nothing.
     */
    private fun offLinePay(paymentMethodType: PaymentMethodType) {
        val act = ActivityUtils.getTopActivity()
        when (paymentMethodType) {
            PaymentMethodType.TYPE_MONEY_ORDER -> {
                PayOffLineActivity.launcher(
                    act,
                    mOrderDetailBean!!.order_no,
                    payment_way,
                    paymentMethodType,
                    mOrderDetailBean!!.certificate_id
                )
                act.finish()
            }
            PaymentMethodType.TYPE_BANK_REMITTANCE -> {
                PayOffLineActivity.launcher(
                    act,
                    mOrderDetailBean!!.order_no,
                    payment_way,
                    paymentMethodType,
                    mOrderDetailBean!!.certificate_id
                )
                act.finish()
            }
            else -> {

            }
        }
    }

    /**
     * Broadcasts PAY_SUCCESS without an order id and reloads the order. Credit payments also reach
     * this method through paySuccessLiveData.
     */
    override fun onAliPaySuccess() {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
        viewModel.getOrderDetailInfo(mOrderId)
    }

    /**
     * All four failure and error callbacks ignore the message they receive and show the same
     * toast.
     */
    override fun onAliPayFailed(failMsg: String?) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    /**
     * Handles success the same way as the Alipay path: it broadcasts PAY_SUCCESS and reloads.
     */
    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
        viewModel.getOrderDetailInfo(mOrderId)
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    /**
     * Stops the countdown and detaches the payment listeners before the base teardown, so neither
     * keeps calling into a destroyed activity.
     */
    override fun onDestroy() {
        findViewById<PromotionCounterView>(R.id.counterView).stop()
        PayManager.removeAllListener()
        super.onDestroy()
    }

    companion object {
        /**
         * Puts the order id under "id", which initView reads with -1 as its default.
         */
        fun launcher(context: Context, orderId: Int) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("id", orderId)
            context.startActivity(intent)
        }
    }
}
