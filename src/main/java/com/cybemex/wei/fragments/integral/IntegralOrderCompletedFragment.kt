/*
 * Shows a paged list of integral orders fetched with order type 6. The list can be refreshed by
 * pulling, extended by loading more, and reloaded when a receipt event arrives. Each request goes
 * through the activity-scoped IntegralViewModel, and completedLiveData delivers the result. The
 * observer then uses the shared page counter to replace or extend dataList.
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
 * description  已完成订单
 */
class IntegralOrderCompletedFragment : BaseFragment<IntegralViewModel>() {
    // Page to request next; refresh and the receipt event reset it to 1, which tells the observer
    // to replace the rows rather than append.
    private var page = 1
    private val dataList = mutableListOf<OrdersBean>()
    private val orderType = 6

    private fun getData() {
        getViewModel().getScoreOrders(page, orderType)
    }

    private val adapter: IntegralOrdersAdapter by lazy {
        IntegralOrdersAdapter(dataList, {

        }, {

        })
    }

    // Returns the activity, so the ViewModel instance is shared with other fragments of the same
    // activity rather than owned by this fragment.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // Advances before fetching; e.g. after page 1, load-more requests page 2 and its
            // results are appended to the existing rows.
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
        getViewModel().completedLiveData.observe(this, {
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays enabled only when a full page of 10 came back; a page of 7 signals
            // no further pages, so load-more is switched off.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        })

    }


    override fun initClickListener() {

    }

    override fun initLayout() = R.layout.fragment_integral_to_be_shipped

    override fun isOpenEventBus() = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // A received order reloads this list from page 1.
        when (event.code) {
            EventCode.NormalOrder.RECEIVED_SUCCESS -> {
                page = 1
                getData()
            }
        }
    }
}
