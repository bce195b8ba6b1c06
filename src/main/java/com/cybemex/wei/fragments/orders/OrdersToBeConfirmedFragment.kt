/*
 * Lists orders awaiting confirmation in a paged, filterable list, using the same activity-scoped
 * OrderViewModel and request flow as the part-paid tab. Results from orderListToBeConfirmed
 * replace the list on page 1 and are appended on later pages. Cancellations are handled in two
 * ways. A cancelOrderLiveData value removes a row from the adapter when the view model's current
 * order type matches this tab. A CANCEL_ORDER event from the event bus reloads the list from page
 * 1.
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

class OrdersToBeConfirmedFragment : BaseFragment<OrderViewModel>() {


    // Sent with every fetch and button action, and compared with viewModel.currentOrderType to
    // decide whether a cancellation belongs to this list.
    var orderType = OrderType.TYPE_TO_BE_CONFIRMED

    private var minPrice: String = ""
    private var maxPrice: String = ""
    private var startDate: String = ""
    private var endDate: String = ""
    // When this is 1, the next result replaces dataList instead of being appended to it.
    private var page: Int = 1
    private var searchKey: String = ""

    val dataList: MutableList<OrdersBean> = mutableListOf()
    // Created lazily on first access, such as the setEmptyView call in initViewModel or initView,
    // and attached to the RecyclerView in initView.
    private val adapter by lazy {
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                viewModel.orderBtnHandler(type, dataList[position], orderType)
            }
        })
    }


    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_orders
    }

    override fun initViewModel() {

        viewModel.orderListToBeConfirmed.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Exactly 10 rows suggests another page exists; fewer, say 4, turns load-more off.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }

        viewModel.cancelOrderLiveData.observe(this) {
            // The view model is shared with the other order tabs, so this check keeps a
            // cancellation from removing a row from a list it does not belong to.
            if (viewModel.currentOrderType == orderType) {
                adapter.remove(it)
            }
        }

        adapter.setEmptyView(R.layout.empty_view_common)
    }

    // Returning true is what lets onMessageEvent receive the CANCEL_ORDER code.
    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page += 1
            getData()
        }

        filterView.setBgAndCallBack(viewBg) { minPrice, maxPrice, startDate, endDate, searchKey ->
            this@OrdersToBeConfirmedFragment.minPrice = minPrice
            this@OrdersToBeConfirmedFragment.maxPrice = maxPrice
            this@OrdersToBeConfirmedFragment.startDate = startDate
            this@OrdersToBeConfirmedFragment.endDate = endDate
            this@OrdersToBeConfirmedFragment.searchKey = searchKey
            page = 1
            getData()
        }

        val customItemDecoration = CustomItemDecoration()
        customItemDecoration.dividerHeight(SizeUtils.dp2px(10f))
        customItemDecoration.dividerColor(requireContext().getColor(R.color.divider_color))
        customItemDecoration.isDrawFirstLowBefore(true)
        customItemDecoration.isDrawLastLowAfter(true)
        ordersRecyclerView.addItemDecoration(customItemDecoration)
        ordersRecyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)

        getData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.code == EventCode.NormalOrder.CANCEL_ORDER) {
            // Resetting to page 1 makes the reloaded result replace the whole list.
            page = 1
            getData()
        }
    }

    override fun initClickListener() {

        viewBg.setOnClickListener {
            filterView.hide()
        }
    }

    // The order number comes from searchKey, not from the edit text at call time.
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

}
