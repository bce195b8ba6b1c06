/*
 * Shows the warehouse goods list, paged and searchable, with three summary counts, backed by
 * CloudWareHouseViewModel with the hosting activity as its owner. A refresh, the search button,
 * the keyboard's action keys and an ORDER_CREATE event all restart at page 1, while load-more
 * moves to the next page. Every path ends in getData, which calls getGoodsList with page, the
 * fixed arguments 1 and 0, and the search text. Results arrive on goodsListLiveData, where the
 * counts are updated on each response and the list is replaced on page 1 or appended to otherwise.
 */
package com.cybemex.wei.fragments.yuncang

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.WareHouseAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.viewmodels.CloudWareHouseViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CloudWareHouseFragment : BaseFragment<CloudWareHouseViewModel>() {

    /**
     * Page number to request next; the observer compares it with 1 when data arrives, so any new
     * query must reset it before calling getData.
     */
    private var page = 1
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val dataList = arrayListOf<CloudOrdersBean>()
    private val adapter by lazy { WareHouseAdapter(dataList) }

    override fun initLayout(): Int {
        return R.layout.fragment_cloud_ware_house
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods)
            .setOnRefreshListener {
                page = 1
                getData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods)
            .setOnLoadMoreListener {
                page += 1
                getData()
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(requireContext().getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(10f))
                isDrawLastLowAfter(true)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无订单"))
        getData()
    }

    override fun initViewModel() {
        getViewModel().goodsListLiveData.observe(this) {
            // The summary counts are overwritten on every response, including load-more pages, so
            // they always show the values from the most recent result.
            requireView().findViewById<TextView>(R.id.tvTotalCurrent)
                .text = it.total_num.toString()
            requireView().findViewById<TextView>(R.id.tvTotalOut)
                .text = it.go_out_num.toString()
            requireView().findViewById<TextView>(R.id.tvTotalStep)
                .text = it.into_num.toString()
            // Page 1 replaces the rows and later pages append, so pages 1, 2 and 3 of 10 items
            // each give 30 rows.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            // Only a full page of 10 items means more may follow
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods)
                .setEnableLoadMore(10 == it.list.size)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods).finishRefresh()
        }
    }

    override fun initClickListener() {
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            page = 1
            getData()
        }
        // Setting IME_ACTION_SEARCH gives the keyboard a search key, whose action id is one of
        // those handled below.
        requireView().findViewById<EditText>(R.id.etSearch).imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The Send, Done, Go and Search actions, or the release of a hardware Enter key, hide the
        // keyboard and run a page-1 search; an Enter key-down is not matched. Returning false
        // leaves the action unconsumed, so the default handling still runs.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_UP == event.action)) {
                CommonUtils.hideInputMethod()
                page = 1
                getData()
            }
            false
        }
    }

    /**
     * The second and third arguments are fixed at 1 and 0 here, unlike the 2 and listType that
     * CloudOrdersFragment sends. The search text is read at call time, so paging keeps the current
     * filter.
     */
    private fun getData() {
        getViewModel().getGoodsList(
            page, 1, 0,
            requireView().findViewById<EditText>(R.id.etSearch).text.toString()
        )
    }

    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    /**
     * When an order is created, autoRefresh starts the layout's refresh, which runs the refresh
     * listener set in initView, resetting page to 1 and reloading.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.code == EventCode.WareHouse.ORDER_CREATE) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutGoods).autoRefresh()
        }
    }

    /**
     * Returning true opts this fragment into the event bus, which onMessageEvent needs in order to
     * receive the ORDER_CREATE event.
     */
    override fun isOpenEventBus(): Boolean {
        return true
    }

}
