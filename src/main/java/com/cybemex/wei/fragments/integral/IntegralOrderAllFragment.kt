/*
 * Shows all score orders as a paged list in a SmartRefreshLayout, sharing the activity's
 * IntegralViewModel. Refresh and load-more adjust page and call getScoreOrders. The
 * allOrdersLiveData observer replaces the list on page 1, appends on later pages, and turns
 * load-more on only for a full page of 10. Row actions for cancelling and confirming receipt go to
 * the ViewModel by order_id, and EventBus messages for cancelled or received orders reload from
 * page 1.
 */
package com.cybemex.wei.fragments.integral

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.IntegralOrderStateAllAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.IntegralViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class IntegralOrderAllFragment : BaseFragment<IntegralViewModel>() {

    /**
     * Passed as the second argument of getScoreOrders; this class never changes it from 0.
     */
    private var orderType = 0
    private var page = 1

    private val dataList = arrayListOf<OrdersBean>()

    /**
     * The first lambda handles cancelling an order and the trailing lambda handles confirming
     * receipt; both act on the row's order_id.
     */
    private val adapter: IntegralOrderStateAllAdapter by lazy {
        IntegralOrderStateAllAdapter(dataList, {
            viewModel.cancelOrder(it.order_id)
        }) {
            viewModel.confirmReceivedGoods(it.order_id)
        }
    }

    /**
     * Shared with the activity, so this fragment observes allOrdersLiveData of the same ViewModel
     * instance.
     */
    override fun getOwner(): ViewModelStoreOwner = requireActivity()
    override fun initLayout() = R.layout.fragment_integral_to_be_shipped
    override fun isOpenEventBus() = true
    override fun initView() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())

        val decoration = CustomItemDecoration()
        decoration.dividerHeight(SizeUtils.dp2px(10F))
        decoration.dividerColor(requireContext().getColor(R.color.divider_color))
        decoration.isDrawFirstLowBefore(true)
        decoration.isDrawLastLowAfter(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)

        getData()
    }

    override fun initClickListener() {
    }

    private fun getData() {
        viewModel.getScoreOrders(page, orderType)
    }

    override fun initViewModel() {
        viewModel.allOrdersLiveData.observe(this) {
            // For example, page 1 yields 10 rows and load-more is enabled; page 2 then yields 3,
            // so the list holds 13 and load-more is turned off.
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.NormalOrder.CANCEL_ORDER, EventCode.NormalOrder.RECEIVED_SUCCESS -> {
                // Reloads without the refresh animation. Setting page to 1 first makes the
                // observer clear the old rows before it adds the new reply.
                page = 1
                getData()
            }
        }
    }
}
