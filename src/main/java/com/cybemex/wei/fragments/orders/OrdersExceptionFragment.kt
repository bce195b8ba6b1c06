/*
 * Shows a paged, filterable list of abnormal orders, using the same activity-scoped OrderViewModel
 * as the completed-orders screen but observing orderListException. The refresh, load-more and
 * filter callbacks set page and the filter fields before calling getData. The observer then clears
 * or appends dataList depending on whether page is 1. Adapter button taps pass the tapped order
 * and this fragment's order type to the view model.
 */
package com.cybemex.wei.fragments.orders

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

class OrdersExceptionFragment : BaseFragment<OrderViewModel>() {

    // Index of the order whose button was tapped last; it is set before the view model is called.
    var currentOperationIndex: Int = 0
    var orderType = OrderType.TYPE_ABNORMAL_ORDER
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    private var page = 1
    private var searchKey = ""
    val dataList = mutableListOf<OrdersBean>()
    private val adapter by lazy {
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                currentOperationIndex = position
                viewModel.orderBtnHandler(type, dataList[position], orderType)
            }
        })
    }

    override fun initLayout() = R.layout.fragment_orders

    override fun initView() {
        //设置刷新设置加载更多相关
        refreshLayout.setOnRefreshListener {
            // A reset to page 1 tells the observer to replace the list rather than extend it.
            page = 1
            getData()
        }

        refreshLayout.setOnLoadMoreListener {
            // The page number rises before the request, so the returned items are appended after
            // the existing ones.
            page++
            getData()
        }

        // New filter values replace the stored ones, and loading restarts from page 1 so the
        // filtered list is not mixed with older results.
        filterView.setBgAndCallBack(viewBg) { minPrice, maxPrice, startDate, endDate, searchKey ->
            this@OrdersExceptionFragment.minPrice = minPrice
            this@OrdersExceptionFragment.maxPrice = maxPrice
            this@OrdersExceptionFragment.startDate = startDate
            this@OrdersExceptionFragment.endDate = endDate
            this@OrdersExceptionFragment.searchKey = searchKey
            page = 1
            getData()
        }
        //设置adapter相关
        ordersRecyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(height = SizeUtils.dp2px(10f))
                dividerColor(requireContext().getColor(R.color.divider_color))
                isDrawFirstLowBefore(draw = true)
                isDrawLastLowAfter(draw = true)
            }
        )
        ordersRecyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)
        //业务加载前设置
        getData()
    }

    override fun initClickListener() {
        viewBg.setOnClickListener {
            filterView.hide()
        }
    }

    override fun initViewModel() {
        viewModel.orderListException.observe(this) {
            // Uses the current page to decide between replacing and appending, so page must not
            // change between the request and its result.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load-more stays on only when exactly 10 items arrive; for example, 7 items mean the
            // last page and turn it off.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    override fun getOwner(): ViewModelStoreOwner = requireActivity()

    private fun getData() {
        // The last applied search term, also on load-more.
        viewModel.getOrders(
            page, orderType, searchKey, startDate, endDate, minPrice, maxPrice
        )
    }

    override fun isOpenEventBus() = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // On CANCEL_ORDER, page is reset and getData is called directly instead of going through
        // the refresh layout.
        if (event.code == EventCode.NormalOrder.CANCEL_ORDER) {
            page = 1
            getData()
        }
    }
}
