/*
 * Lists part-paid orders in a pull-to-refresh, paged list backed by an OrderViewModel shared at
 * activity level. Refresh, load-more and the filter panel each update the stored page and filter
 * fields, then call getData to request a page. The reply arrives through orderListPartPaid, whose
 * observer replaces or appends rows. Row buttons pass the tapped order and this fragment's order
 * type to the view model. The page field is shared between the listeners and the observer, so it
 * must be set before getData; the observer reads it to decide whether to clear the list.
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
import com.cybemex.wei.viewmodels.OrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_orders.*

class OrdersPartsPaidFragment : BaseFragment<OrderViewModel>() {

    // Position of the row whose action button was last tapped, recorded before the view model
    // handles the action.
    var currentOperationIndex = 0
    var orderType = OrderType.TYPE_PART_PAY

    // Filter values from filterView; they stay in effect for later refresh and load-more requests
    // until the filter is applied again.
    private var minPrice: String = ""
    private var maxPrice: String = ""
    private var startDate: String = ""
    private var endDate: String = ""
    // One-based page number; when it is 1, the next result replaces the list instead of extending
    // it.
    private var page: Int = 1
    private var searchKey: String = ""


    val dataList: MutableList<OrdersBean> = mutableListOf()
    private val adapter by lazy {
        OrdersNormalAdapter(dataList, object : IOrderBtnBack {
            override fun orderBtnDo(type: OrderBtnActionType, position: Int) {
                currentOperationIndex = position
                viewModel.orderBtnHandler(type, dataList[position], orderType)
            }
        })
    }

    // Scoping the view model to the activity lets sibling order fragments share one instance, and
    // each observes its own list LiveData.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_orders
    }

    override fun initViewModel() {
        viewModel.orderListPartPaid.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load-more stays on only after a full page of 10 rows; a reply of 7 rows marks the
            // end of the list.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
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
            this@OrdersPartsPaidFragment.minPrice = minPrice
            this@OrdersPartsPaidFragment.maxPrice = maxPrice
            this@OrdersPartsPaidFragment.startDate = startDate
            this@OrdersPartsPaidFragment.endDate = endDate
            this@OrdersPartsPaidFragment.searchKey = searchKey
            // A new filter restarts at page 1, so the observer clears rows left from the old
            // filter.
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

    override fun initClickListener() {
        viewBg.setOnClickListener {
            filterView.hide()
        }
    }

    // The order number is the stored searchKey, like the other filter values.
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
