/*
 * Shows a paged list of score orders requested with orderType 3 from the activity-scoped
 * IntegralViewModel. Refresh and load-more set page and call getScoreOrders. Results return on
 * toBeShippedLiveData, where page decides whether dataList is replaced or extended. The adapter's
 * row callbacks pass an order_id to cancelOrder or confirmReceivedGoods.
 */
package com.cybemex.wei.fragments.integral

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.IntegralOrdersAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.IntegralViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_integral_to_be_shipped.*

class IntegralOrderToBeShippedFragment : BaseFragment<IntegralViewModel>() {
    private var page = 1
    // The adapter gets this list by reference, and the observer changes it in place before calling
    // notifyDataSetChanged.
    private val dataList = mutableListOf<OrdersBean>()
    private val orderType = 3
    // Lazy, so viewModel is touched only when a row callback runs: the first lambda cancels and
    // the second confirms receipt.
    private val adapter: IntegralOrdersAdapter by lazy {
        IntegralOrdersAdapter(dataList, {
            viewModel.cancelOrder(it.order_id)
        }, {
            viewModel.confirmReceivedGoods(it.order_id)
        })
    }

    override fun initLayout(): Int {
        return R.layout.fragment_integral_to_be_shipped
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    // The ViewModel is scoped to the activity, so fragments on it share one instance. This
    // fragment reads only toBeShippedLiveData.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(requireContext().getColor(R.color.divider_color))
                isDrawFirstLowBefore(true)
                isDrawLastLowAfter(true)
            }
        )
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)
        getData()
    }

    private fun getData() {
        viewModel.getScoreOrders(page, orderType)
    }

    override fun initViewModel() {
        viewModel.toBeShippedLiveData.observe(this) {
            // page is 1 after a refresh or an event reload, so old rows are dropped; pages 2, 3
            // and on are appended.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            // Load-more stays on only when exactly 10 rows arrived: 10 means another page may
            // follow, 7 means this was the last.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // A CANCEL_ORDER event reloads the list from page 1 without going through the refresh
        // gesture.
        if (event.code == EventCode.NormalOrder.CANCEL_ORDER) {
            //刷新
            page = 1
            getData()
        }
    }

    override fun initClickListener() {
    }

}
