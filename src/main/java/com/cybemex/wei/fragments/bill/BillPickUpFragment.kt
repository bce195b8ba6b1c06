/*
 * Shows a paged, searchable list of bills with listType 2 from the activity-scoped
 * LadingViewModel. Refresh resets page to 1 and load-more advances it, and both call getBillList
 * with the current keyword. The pickedUpLiveData observer then replaces dataList or appends to it,
 * depending on page. A search tap stores the keyword and triggers autoRefresh, so every search
 * restarts from page 1.
 */
package com.cybemex.wei.fragments.bill

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BillOfLadingAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.BillBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.viewmodels.LadingViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_bill.*

class BillPickUpFragment : BaseFragment<LadingViewModel>() {

    // Last page requested; the observer reads it to choose between replacing the list (1) and
    // appending to it.
    private var page = 1
    private val dataList = mutableListOf<BillBean>()
    // Fixed type sent both to the adapter and to every getBillList request.
    private val listType = 2
    private var keyWord = ""
    private val adapter by lazy {
        BillOfLadingAdapter(dataList, listType)
    }

    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_bill
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getBillList(page, listType, keyWord)
        }
        refreshLayout.setOnLoadMoreListener {
            // Incremented before the request, so the observer sees a page above 1 and appends.
            page++
            viewModel.getBillList(page, listType, keyWord)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(requireContext().getColor(R.color.divider_color))
        })
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无提货单"))
        // Fires the refresh listener, which performs the first load.
        refreshLayout.autoRefresh()
    }

    override fun initViewModel() {
        viewModel.pickedUpLiveData.observe(this) {
            // Page 1 drops the old rows, e.g. the previous keyword's results, before the new batch
            // is added.
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            // Load-more stays on only when this batch held exactly 10 items; any other size turns
            // it off until a later batch re-enables it.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {
        tvSearch.setOnClickListener {
            keyWord = etSearch.text.toString()
            refreshLayout.autoRefresh()
        }
    }
}
