/*
 * Shows a paged list of integral orders of type 4 with pull-to-refresh and load-more. The adapter
 * can ask for an order to be cancelled or marked as received. Requests go through
 * IntegralViewModel.getScoreOrders with the current page, and toBeReceivedLiveData returns each
 * page. The observer either replaces the list with that page or appends it, and a receipt-success
 * event resets paging and reloads.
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

/**
 *description 待收货
 */
class IntegralOrderToBeReceivedFragment : BaseFragment<IntegralViewModel>() {
    private var page = 1
    // The observer changes this list in place and then calls notifyDataSetChanged on the adapter
    // built from it.
    private val dataList = mutableListOf<OrdersBean>()
    private val orderType = 4

    private fun getData() {
        getViewModel().getScoreOrders(page, orderType)
    }

    private val adapter: IntegralOrdersAdapter by lazy {
        // The first callback passes an order whose order_id is sent to cancelOrder; the second
        // sends it to confirmReceivedGoods.
        IntegralOrdersAdapter(dataList, {
            getViewModel().cancelOrder(it.order_id)
        }, {
            getViewModel().confirmReceivedGoods(it.order_id)
        })
    }

    // Scoped to the activity, so sibling order fragments share this ViewModel. This fragment
    // observes toBeReceivedLiveData only.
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
        val itemDecoration = CustomItemDecoration()
        itemDecoration.dividerHeight(SizeUtils.dp2px(10f))
        itemDecoration.dividerColor(requireContext().getColor(R.color.divider_color))
        itemDecoration.isDrawFirstLowBefore(true)
        itemDecoration.isDrawLastLowAfter(true)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)
        getData()
    }

    override fun initViewModel() {
        getViewModel().toBeReceivedLiveData.observe(this, {
            // Page 1 means a fresh load, so old rows are dropped; any later page is appended after
            // the existing ones.
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishRefresh()
            // Both finish calls run on every delivery, so whichever of refresh or load-more is in
            // progress stops its indicator.
            refreshLayout.finishLoadMore()
        })

    }


    override fun initClickListener() {

    }

    override fun initLayout() = R.layout.fragment_integral_to_be_shipped

    override fun isOpenEventBus() = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // A received order restarts the list at page 1.
        if (event.code == EventCode.NormalOrder.RECEIVED_SUCCESS) {
            page = 1
            getData()
        }
    }
}
