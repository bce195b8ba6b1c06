/*
 * Shows a paged, filterable list of orders of the to-be-paid type, with pull-to-refresh and
 * load-more. Every load goes through getData, which sends the page number and the stored filter
 * values to the view model. Results come back through orderListToBePaid and either replace or
 * extend dataList, which the adapter renders directly. Row button taps, cancel results and
 * event-bus messages all feed back into the same reload path or adapter.
 */
package com.cybemex.wei.fragments.orders

import android.view.View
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
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.OrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import androidx.lifecycle.ViewModelStoreOwner
import com.cybemex.wei.eventbus.EventCode

class OrdersToBePaidFragment: BaseFragment<OrderViewModel>() {
    /**
     * Set to the position of the tapped row before the view model handles that row's action.
     */
    var currentOperationIndex = 0
    var orderType = OrderType.TYPE_TO_BE_PAID
    /**
     * The filter values start empty and are replaced together whenever the filter view reports a
     * new set, and every request sends all of them.
     */
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    /**
     * Page of the next request. The value 1 means the result replaces the list instead of
     * extending it.
     */
    private var page = 1
    private var searchKey = ""
    val dataList = mutableListOf<OrdersBean>()
    /**
     * Built lazily on first use in initView. It holds dataList itself, so changes to that list
     * show only after a notify call.
     */
    private val adapter by lazy {
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                currentOperationIndex = position
                viewModel.orderBtnHandler(type, dataList[position], orderType)
            }
        })
    }


    override fun initLayout(): Int = R.layout.fragment_orders

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        // The page is raised before the request, so the observer appends rather than clears.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }
        requireView().findViewById<OrderFilterView>(R.id.filterView).setBgAndCallBack(requireView().findViewById(R.id.viewBg),
            { minPrice, maxPrice, startDate, endDate, searchKey ->
                this@OrdersToBePaidFragment.minPrice = minPrice
                this@OrdersToBePaidFragment.maxPrice = maxPrice
                this@OrdersToBePaidFragment.startDate = startDate
                this@OrdersToBePaidFragment.endDate = endDate
                this@OrdersToBePaidFragment.searchKey = searchKey
                // A new filter starts again at page 1, so its results replace the old rows.
                page = 1
                getData()
            })
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(requireContext().getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)
        getData()
    }

    override fun initViewModel() {
        // Clearing only on page 1 lets later pages append. Load-more stays enabled only when a
        // page returned exactly 10 items. A page of 7 turns it off, while a page of 10 leaves it
        // on, and a following empty page turns it off.
        viewModel.orderListToBePaid.observe(this){
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
        viewModel.cancelOrderLiveData.observe(this){
            // The view model is owned by the activity, so a cancel can come from another order
            // tab. Only rows of this fragment's order type are removed.
            if (viewModel.currentOrderType == orderType){
                adapter.remove(it)
            }
        }
    }

    override fun initClickListener() {
        requireView().findViewById<View>(R.id.viewBg).setOnClickListener {
            requireView().findViewById<OrderFilterView>(R.id.filterView).hide()
        }
    }

    private fun getData(){
        viewModel.getOrders(page, orderType, searchKey, startDate, endDate, minPrice, maxPrice)
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // autoRefresh runs the refresh listener above, which resets to page 1 and reloads with
            // the current filters.
            EventCode.NormalOrder.CANCEL_ORDER, EventCode.NormalOrder.BILL_FILL_SUCCESS, EventCode.NormalOrder.PAY_SUCCESS ->{
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }

    /**
     * Makes the activity the view model store owner, which is why the cancel observer checks the
     * order type.
     */
    override fun getOwner(): ViewModelStoreOwner = requireActivity()


}
