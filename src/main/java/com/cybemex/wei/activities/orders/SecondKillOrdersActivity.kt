/*
 * Shows a paged, filterable list of orders for one promotion type and keeps it in step with
 * cancellations and payments. getData sends the current page and filter fields to the view model,
 * and the orderLiveData observer reads page to decide whether to replace or append. Refresh,
 * filter changes and order events reset page to 1, while load-more increments it, so page must be
 * set before each getData call. Payment results from the PayManager listeners are posted on
 * EventBus as PAY_SUCCESS, which this activity also receives and answers by reloading. The
 * listeners registered in initView are removed in onDestroy.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersNormalAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.customview.OrderFilterView
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.SecondKillOrderViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_second_kill_orders.*
import org.greenrobot.eventbus.EventBus

class SecondKillOrdersActivity : BaseActivity<SecondKillOrderViewModel>(), PayManager.AliPayResultListener, PayManager.WechatPayResultListener {
    /**
     * Page number sent to getOrders; it is also read when the response arrives, so it must not
     * change between the request and the observer.
     */
    private var page = 1
    /**
     * Filter values sent with every request; they persist across refresh and load-more until the
     * filter callback or an order event overwrites them.
     */
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    private var searchKey = ""
    /**
     * Backing list shared with the adapter; adapter positions index straight into it in the button
     * and item-click callbacks.
     */
    val dataList = arrayListOf<OrdersBean>()

    private val adapter by lazy {
        OrdersNormalAdapter(dataList,object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                // The tapped order is passed with OrderType.TYPE_ALL, whatever promotion type this
                // screen shows.
                viewModel.orderBtnHandler(type, dataList[position], OrderType.TYPE_ALL)
            }
        })
    }

    override fun initView() {
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        // Must come before addToolBar, since getOrderTitle reads promotionType; the cast throws if
        // the activity is started without the "type" extra that launcher supplies.
        viewModel.promotionType = intent.getSerializableExtra("type") as PromotionType
        addToolBar(getOrderTitle())
        recyclerView.layoutManager = LinearLayoutManager(this)
        val customItemDecoration = CustomItemDecoration()
        customItemDecoration.dividerHeight(SizeUtils.dp2px(10F))
        customItemDecoration.dividerColor(getColor(R.color.divider_color))
        recyclerView.addItemDecoration(customItemDecoration)
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(this,null,"暂无订单"))
        adapter.setOnItemClickListener { _, _, position ->
            OrderDetailActivity.launcher(this, dataList[position].order_id)
        }

        refreshLayout.setOnRefreshListener {
            //下拉刷新
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            //上拉加载更多
            page++
            getData()
        }
        val filterView = findViewById<OrderFilterView>(R.id.filterView)
        // All five values are replaced together, then paging restarts at 1 so the filtered results
        // replace the old list.
        filterView.setBgAndCallBack(viewBg) { minPrice, maxPrice, startDate, endDate, searchKey ->
            this@SecondKillOrdersActivity.minPrice = minPrice
            this@SecondKillOrdersActivity.maxPrice = maxPrice
            this@SecondKillOrdersActivity.startDate = startDate
            this@SecondKillOrdersActivity.endDate = endDate
            this@SecondKillOrdersActivity.searchKey = searchKey
            page = 1
            getData()
        }

        getData()
    }

    override fun initViewModel() {
        viewModel.orderLiveData.observe(this){
            // Page 1 replaces the list and later pages append, so a refresh after three loaded
            // pages of 10 clears all 30 rows before adding the new 10.
            if(page == 1){
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Both finish calls run whichever gesture started the load, so neither indicator stays
            // spinning.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            // Load-more stays on only when exactly 10 items came back, so a page of 7 switches it
            // off.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
        // A credit payment reports here, not through PayManager: handled as an Alipay success.
        viewModel.paySuccessLiveData.observe(this) {
            onAliPaySuccess()
        }
    }

    private fun getData() {
        viewModel.getOrders(page,searchKey,startDate,endDate,minPrice,maxPrice)
    }

    override fun initClickListener() {
        viewBg.setOnClickListener {
            // Tapping the dimmed background behind the filter panel closes the panel.
            findViewById<OrderFilterView>(R.id.filterView).hide()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_second_kill_orders
    }

    /**
     * 获取订单标题
     */

    private fun getOrderTitle():String{
        // Any promotion type not listed falls back to the generic title.
        return when(viewModel.promotionType){
            PromotionType.SECOND_KILL -> "秒杀订单"
            PromotionType.COMBINATION -> "组合订单"
            PromotionType.PROMOTION -> "促销订单"
            PromotionType.PRE_SALE -> "预售订单"
            else -> "订单"
        }
    }

    companion object{
        fun launcher(context: Context,type: PromotionType){
            val intent = Intent(context,SecondKillOrdersActivity::class.java)
            // The enum travels as a serializable extra and is read back with a cast in initView.
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Event codes 500 and 508 (paid) clear every filter and reload page 1.
        if(event.code == EventCode.NormalOrder.CANCEL_ORDER || event.code == EventCode.NormalOrder.PAY_SUCCESS){
            page = 1
            minPrice = ""
            maxPrice = ""
            startDate = ""
            endDate = ""
            searchKey = ""
            getData()
        }
    }

    /**
     * Opts this screen into the base class's event handling, which the reloads in onMessageEvent
     * rely on.
     */
    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun onAliPaySuccess() {
        // This post also reaches this activity's own onMessageEvent, which clears the filters and
        // reloads page 1.
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
    }

    override fun onAliPayFailed(failMsg: String?) {
        // Every failure or error from either provider shows the same toast and leaves the list
        // unchanged.
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onDestroy() {
        // Drops the pay listeners registered in initView before the activity is destroyed.
        PayManager.removeAllListener()
        super.onDestroy()
    }
}
