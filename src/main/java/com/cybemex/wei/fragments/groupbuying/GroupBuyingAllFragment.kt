/*
 * Shows one tab of group-buying orders as a paged list inside a SmartRefreshLayout. list_type
 * chooses which ViewModel result the tab follows. Pull-to-refresh resets page to 1 and load-more
 * increments it, then getData asks the activity-scoped ViewModel for that page. The matching
 * LiveData observer clears the list on page 1 or appends on later pages, then updates the adapter
 * and the refresh layout. Order buttons go back to the ViewModel by their position in dataList,
 * and EventBus messages about cancelled or paid orders start a new refresh.
 */
package com.cybemex.wei.fragments.groupbuying

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersNormalAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.callback.IOrderBtnBack
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.GroupBuyingOrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 描述：全部
 */
class GroupBuyingAllFragment() : BaseFragment<GroupBuyingOrderViewModel>() {

    /**
     * list_type selects the LiveData observed in initViewModel: values 0 to 3 are handled, and any
     * other value registers no observer, so loaded orders never reach the list.
     */
    constructor(list_type: Int) : this() {
        arguments = Bundle().apply { putInt("list_type", list_type) }
    }

    // Kept in the arguments, so the fragment that a restored activity builds again has it too.
    private val list_type by lazy { requireArguments().getInt("list_type") }

    /**
     * One-based page index shared by getData and the observers; it must be updated before getData,
     * because the observer reads it to decide between replacing and appending rows.
     */
    private var page = 1
    /**
     * The adapter was built with this same list instance, so changing it and calling
     * notifyDataSetChanged redraws the rows.
     */
    val dataList = arrayListOf<OrdersBean>()
    private val adapter: OrdersNormalAdapter by lazy {
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                // position is an adapter row index that maps straight into dataList, and every
                // order button is handled with OrderType.TYPE_ALL whatever list_type this tab has.
                viewModel.orderBtnHandler(type, dataList[position], OrderType.TYPE_ALL)
            }
        })
    }

    override fun initLayout() = R.layout.fragment_group_buying_order
    override fun isOpenEventBus() = true

    /**
     * The ViewModel comes from the activity's store, so sibling tabs share one instance; this is
     * why each tab listens to its own LiveData instead of a common one.
     */
    override fun getOwner(): ViewModelStoreOwner = requireActivity()
    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())

        val decoration = CustomItemDecoration()
        decoration.dividerHeight(SizeUtils.dp2px(10F))
        decoration.dividerColor(requireActivity().getColor(R.color.divider_color))
        decoration.isDrawFirstLowBefore(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = this@GroupBuyingAllFragment.adapter
        // Shown when dataList holds no orders, including after a page-1 reply with no items.
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无订单"))

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }
        getData()
    }

    override fun initClickListener() {
    }

    private fun getData() {
        viewModel.getGroupBuyingOrders(page, list_type)
    }

    override fun initViewModel() {
        when (list_type) {
            0 -> {
                viewModel.allTeamsLiveData.observe(this) {
                    // On page 1 (first load, pull-to-refresh or autoRefresh) the old rows are
                    // dropped; on later pages the new rows are appended.
                    if (page == 1) dataList.clear()
                    dataList.addAll(it)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // Load-more stays on only after a full page of 10. For example, page 1 returns
                    // 10, so swiping up requests page 2; if page 2 returns 4, load-more is
                    // switched off.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
                }
            }
            1 -> {
                // Same handling as list_type 0, here for waitingLiveData; branches 2 and 3 below
                // follow it for formedLiveData and failedLiveData.
                viewModel.waitingLiveData.observe(this) {
                    if (page == 1) dataList.clear()
                    dataList.addAll(it)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
                }
            }
            2 -> {
                viewModel.formedLiveData.observe(this) {
                    if (page == 1) dataList.clear()
                    dataList.addAll(it)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
                }
            }
            3 -> {
                viewModel.failedLiveData.observe(this) {
                    if (page == 1) dataList.clear()
                    dataList.addAll(it)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
                }
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.NormalOrder.CANCEL_ORDER, EventCode.NormalOrder.PAY_SUCCESS -> {
                // autoRefresh runs the refresh listener set in initView, so page returns to 1 and
                // the list is reloaded from scratch.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }
}
