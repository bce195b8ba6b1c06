/*
 * Shows a paged, searchable list of cloud orders that a tab selection filters, backed by
 * CloudWareHouseViewModel with the hosting activity as its owner. Refresh, a tab change and the
 * search button each reset page to 1, and load-more increments it. Every one of these paths ends
 * in getData, which sends page, the fixed value 2, listType and the current search text to
 * getGoodsList. Results come back through cloudOrdersLiveData, where the page value decides
 * whether the list is replaced or appended to.
 */
package com.cybemex.wei.fragments.yuncang

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CloudOrdersAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.customview.CustomTabLayout
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.viewmodels.CloudWareHouseViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CloudOrdersFragment : BaseFragment<CloudWareHouseViewModel>() {
    /**
     * Page number to request, starting at 1; the observer reads it when a result arrives to choose
     * between replacing and appending, so every action that starts a new query sets it back to 1
     * before calling getData.
     */
    private var page = 1
    /**
     * Filter value passed to getGoodsList; it stays 0 until the tab callback sets it, and keeps
     * its value across refresh, paging and search.
     */
    private var listType = 0
    /**
     * Backing list handed to the adapter once, so it is changed in place and the adapter is told
     * through notifyDataSetChanged rather than given a new list.
     */
    private val dataList = arrayListOf<CloudOrdersBean>()
    private val adapter by lazy { CloudOrdersAdapter(dataList) }
    override fun initLayout(): Int {
        return R.layout.fragment_cloud_orders
    }

    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                page = 1
                getData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                page += 1
                getData()
            }
        requireView().findViewById<CustomTabLayout>(R.id.customTabLayout)
            .setDataAndCallBack(getViewModel().titles, null) {
                page = 1
                listType = it
                getData()
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(requireActivity().getColor(R.color.divider_color))
                isDrawFirstLowBefore(true)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无订单"))
        getData()
    }

    /**
     * The search text is read at call time, so refresh, tab changes and paging all keep whatever
     * filter is currently typed.
     */
    private fun getData() {
        getViewModel().getGoodsList(
            page, 2, listType,
            requireView().findViewById<EditText>(R.id.etSearchWOrder).text.toString()
        )
    }

    override fun initViewModel() {
        getViewModel().cloudOrdersLiveData.observe(this) {
            // A page-1 response replaces the list and later pages are appended, so after pages 1
            // and 2 of 10 items each, the list holds 20 rows.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // Only a full page of 10 items means more may follow
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableLoadMore(it.list.size == 10)
        }
    }

    override fun initClickListener() {
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            page = 1
            getData()
        }
    }

}
