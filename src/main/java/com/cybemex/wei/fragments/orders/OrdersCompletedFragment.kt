/*
 * Shows a paged, filterable list of completed orders, backed by an OrderViewModel scoped to the
 * activity. Pull-to-refresh, load-more and the filter panel each update the page and filter fields
 * and then call getData. The orderListCompleted observer merges each result into dataList,
 * clearing the list first when page is 1. Order button taps in the adapter go to the view model
 * together with the tapped order and this fragment's order type. Some event-bus codes start an
 * automatic refresh.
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

class OrdersCompletedFragment : BaseFragment<OrderViewModel>() {

    // Position of the most recent order button tap, recorded before the view model handles the
    // action.
    var currentOperationIndex: Int = 0
    var orderType = OrderType.TYPE_COMPLETED
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    private var page = 1
    private var searchKey = ""
    // The adapter shares this list, so the observer changes it in place and then notifies the
    // adapter.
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
            // Setting page back to 1 makes the observer replace the list instead of appending to
            // it.
            page = 1
            getData()
        }

        refreshLayout.setOnLoadMoreListener {
            // Page is incremented before the request, so the observer sees a page above 1 and
            // appends; for example, page 2 results follow the first 10.
            page++
            getData()
        }

        // Stores the confirmed filter values and reloads from page 1, so results from earlier
        // filters are dropped.
        filterView.setBgAndCallBack(viewBg) { minPrice, maxPrice, startDate, endDate, searchKey ->
            this@OrdersCompletedFragment.minPrice = minPrice
            this@OrdersCompletedFragment.maxPrice = maxPrice
            this@OrdersCompletedFragment.startDate = startDate
            this@OrdersCompletedFragment.endDate = endDate
            this@OrdersCompletedFragment.searchKey = searchKey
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
        adapter.setEmptyView(R.layout.empty_view_common)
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
        viewModel.orderListCompleted.observe(this) {
            // Relies on page still holding the value of the request that produced this result.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // A full page is 10 items. A shorter page, including an empty one, turns load-more
            // off, while exactly 10 leaves it on even if nothing more exists.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    // Because the view model is scoped to the activity, it is shared with anything else in that
    // activity that requests it.
    override fun getOwner(): ViewModelStoreOwner = requireActivity()

    private fun getData() {
        // The last applied search term, so paging keeps the filter that was confirmed.
        viewModel.getOrders(
            page, orderType, searchKey, startDate, endDate, minPrice, maxPrice
        )
    }

    override fun isOpenEventBus() = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // autoRefresh starts a refresh through the layout, and its listener resets page to 1
            // and reloads.
            501,
            502,
            EventCode.NormalOrder.APPLY_REFUND_GOODS_SUBMIT_SUCCESS -> refreshLayout.autoRefresh()
        }
    }
}
