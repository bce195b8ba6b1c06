/*
 * Shows the all-orders list with a filter panel, paging and row actions. Every load goes through
 * getData, which sends the current page, orderType and the five filter values to the
 * activity-scoped OrderViewModel. The orderListAll observer replaces the rows on page 1 and
 * appends them otherwise. Row buttons are passed to orderBtnHandler, a cancelled order is dropped
 * from the list, and the listed EventBus codes reload from page 1.
 */
package com.cybemex.wei.fragments.orders

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersNormalAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.OrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_orders.*

/**
 * 全部订单的列表
 */
class OrdersAllFragment : BaseFragment<OrderViewModel>() {
    var orderType: OrderType = OrderType.TYPE_ALL
    var currentOperationIndex = 0
    val dataListAll = mutableListOf<OrdersBean>()
    // Filter values start empty and are sent unchanged with every page, so load-more keeps using
    // the filter of the last refresh.
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    private var searchKey = ""
    private var page = 1
    // The callback records the tapped position and hands the action, the order at that position
    // and this list's orderType to the ViewModel.
    private val adapterAll by lazy {
        OrdersNormalAdapter(dataListAll, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                currentOperationIndex = position
                viewModel.orderBtnHandler(type, dataListAll[position],orderType)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        with(filterView) {
            // Stores all five filter values, then autoRefresh fires the refresh listener, which
            // resets page to 1 and reloads with them.
            setBgAndCallBack(viewBg) { min, max, start, end ,search->
                this@OrdersAllFragment.minPrice = min
                this@OrdersAllFragment.maxPrice = max
                this@OrdersAllFragment.startDate = start
                this@OrdersAllFragment.endDate = end
                this@OrdersAllFragment.searchKey = search
                refreshLayout.autoRefresh()
            }
        }
        with(ordersRecyclerView) {
            // Gaps of 10dp are drawn above the first row and below the last.
            addItemDecoration(
                CustomItemDecoration().let {
                    it.dividerHeight(SizeUtils.dp2px(10f))
                    it.dividerColor(requireContext().getColor(R.color.divider_color))
                    it.isDrawFirstLowBefore(true)
                    it.isDrawLastLowAfter(true)
                    return@let it
                }
            )
            adapter = adapterAll
        }
        adapterAll.setEmptyView(R.layout.empty_view_common)
        // The first load calls getData directly while page is still 1, so the observer fills an
        // empty list.
        getData()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViewModel() {
        with(viewModel) {
            orderListAll.observe(this@OrdersAllFragment) {
                if (page == 1) {
                    dataListAll.clear()
                }
                dataListAll.addAll(it)
                adapterAll.notifyDataSetChanged()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // a full page of 10 means more may follow
                refreshLayout.setEnableLoadMore(it.size == 10)
            }
            cancelOrderLiveData.observe(this@OrdersAllFragment) {
                // The ViewModel is shared through the activity, so a cancel result is applied here
                // only when the ViewModel's currentOrderType matches this list; remove uses
                // OrdersBean equality and leaves the list unchanged if no entry matches.
                if (currentOrderType == orderType) {
                    dataListAll.remove(it)
                    adapterAll.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initClickListener() {
        viewBg.setOnClickListener {
            filterView.hide()
        }
    }

    override fun initLayout(): Int = R.layout.fragment_orders

    private fun getData() {
        viewModel.getOrders(
            page,
            orderType,
            searchKey,
            startDate,
            endDate,
            minPrice,
            maxPrice
        )
    }

    override fun getOwner(): ViewModelStoreOwner = requireActivity()
    override fun isOpenEventBus(): Boolean = true
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Each of these order changes reloads the list from page 1 with the current filters.
        when (event.code) {
            EventCode.NormalOrder.CANCEL_ORDER,
            EventCode.NormalOrder.RECEIVED_SUCCESS,
            EventCode.NormalOrder.EVALUATE_SUCCESS,
            EventCode.NormalOrder.APPLY_REFUND_GOODS_SUBMIT_SUCCESS,
            EventCode.NormalOrder.CREATE_BILL_SUCCESS,
            EventCode.NormalOrder.BILL_FILL_SUCCESS,
            EventCode.NormalOrder.PAY_SUCCESS -> refreshLayout.autoRefresh()
        }
    }
}
