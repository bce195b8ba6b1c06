/*
 * Shows a paged, filterable list of orders awaiting shipment and sends each order's button actions
 * to the activity-scoped OrderViewModel. getData requests the current page with the current
 * filters. Results arrive through orderListToBeShipped: page 1 replaces the list and later pages
 * append. Refresh, the filter callback and a cancel-order event all restart at page 1, while
 * load-more advances the page. The adapter is given dataList itself, so every change to that list
 * is followed by a notify call.
 */
package com.cybemex.wei.fragments.orders

import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersNormalAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.customview.OrderFilterView
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.OrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 待发货
 */
class OrdersToBeShippedFragment : BaseFragment<OrderViewModel>() {

    /**
     * The same type is passed to both getOrders and orderBtnHandler, so the list and its button
     * actions use one order type.
     */
    var orderType = OrderType.TYPE_TO_BE_SHIPPED
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    /**
     * The observer reads this to decide whether an incoming result replaces or extends dataList,
     * so it must be set before each getData call.
     */
    private var page = 1
    private var searchKey = ""
    val dataList = mutableListOf<OrdersBean>()
    /**
     * Set from the adapter callback just before the view model handles a button action, so it
     * holds the row that action applied to.
     */
    var currentOperationIndex = 0 // 当前操作的item的index
    private val adapter: OrdersNormalAdapter by lazy {
        // Created lazily on first use in initView and given dataList, the same list the observer
        // clears and fills.
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                currentOperationIndex = position
                viewModel.orderBtnHandler(type, dataList[position], orderType)
            }
        })
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }
        // The filter callback overwrites all five filter fields together, with orderSn stored as
        // searchKey. It then restarts at page 1 so the filtered results replace the current list.
        requireView().findViewById<OrderFilterView>(R.id.filterView)
            .setBgAndCallBack(requireView().findViewById(R.id.viewBg)) { minPriceBack, maxPriceBack, startDateBack, endDateBack, orderSn ->
                minPrice = minPriceBack
                maxPrice = maxPriceBack
                startDate = startDateBack
                endDate = endDateBack
                searchKey = orderSn
                page = 1
                getData()
            }
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).apply {
            val decorationNew = CustomItemDecoration()
            decorationNew.dividerHeight(SizeUtils.dp2px(10f))
            decorationNew.dividerColor(requireContext().getColor(com.cybemex.wei.R.color.divider_color))
            decorationNew.isDrawFirstLowBefore(true)
            decorationNew.isDrawLastLowAfter(true)
            addItemDecoration(decorationNew)
        }
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)
        getData()
    }


    override fun initViewModel() {
        viewModel.orderListToBeShipped.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Load-more stays on only after a page of exactly 10 items. For example, page 1 with
            // 10 items keeps it on, and page 2 with 4 items appends to 14 rows and turns it off;
            // an empty page also turns it off.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {
        requireView().findViewById<View>(R.id.viewBg).setOnClickListener {
            requireView().findViewById<OrderFilterView>(R.id.filterView).hide()
        }
    }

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

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.NormalOrder.CANCEL_ORDER -> {
                // autoRefresh fires the refresh listener above, so a cancelled order reloads from
                // page 1 with the current filters.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }

    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_orders
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

}
