/*
 * Shows a two-pane category browser: the left list holds top-level categories from the
 * activity-scoped MainViewModel, and the right list holds the children of whichever category is
 * selected. initView wires both lists and requests the data. Whenever sortBeanLiveData emits, the
 * observer in initViewModel refills dataList and childList and selects the first category. Both
 * adapters were built on these same lists, so every change mutates them in place and then calls
 * notifyDataSetChanged. Tapping a child, or the search text, opens SearchActivity.
 */
package com.cybemex.wei.fragments

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybemex.wei.R
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.adapter.LeftSortAdapter
import com.cybemex.wei.adapter.RightSortAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.viewmodels.MainViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_sort.*

class SortFragment : BaseFragment<MainViewModel>() {

    // Backs the left list and is only ever cleared and refilled, never reassigned; each entry's
    // isSelected flag marks the active category.
    private val dataList = mutableListOf<Categories>()
    // Holds the children of the selected category and is replaced wholesale on each tap or data
    // load.
    private val childList = mutableListOf<Categories>()
    private val leftSortAdapter by lazy {
        LeftSortAdapter(dataList)
    }
    private val rightSortAdapter by lazy {
        RightSortAdapter(childList)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_sort
    }

    override fun initView() {
        // Only pull-to-refresh is enabled; the observer ends the refresh when new data arrives.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            viewModel.getSortGoods()
        }
        recyclerViewLeftSort.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewLeftSort.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(requireActivity().getColor(R.color.transparent))
            dividerHeight(0)
        })
        recyclerViewLeftSort.adapter = leftSortAdapter
        // Selects by comparing cat_id, so any entries sharing the tapped id all show as selected.
        // E.g. tapping position 2 selects dataList[2] and fills childList with
        // dataList[2].children.
        leftSortAdapter.setOnItemClickListener { adapter, view, position ->
            for (category in dataList)
                category.isSelected = category.cat_id == dataList[position].cat_id
            childList.clear()

            childList.addAll(dataList[position].children)
            adapter.notifyDataSetChanged()
            rightSortAdapter.notifyDataSetChanged()
        }
        recyclerViewSortAndBrand.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewSortAndBrand.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(requireActivity().getColor(R.color.transparent))
            dividerHeight(0)
        })
        recyclerViewSortAndBrand.adapter = rightSortAdapter
        // Passes the tapped child's cat_id, together with the constant 1, to
        // SearchActivity.launcher.
        rightSortAdapter.setOnItemClickListener { adapter, view, position ->
            SearchActivity.launcher(requireContext(), 1, childList[position].cat_id)
        }
        // Initial load; the result arrives through sortBeanLiveData rather than as a return value.
        viewModel.getSortGoods()
    }

    override fun initViewModel() {
        viewModel.sortBeanLiveData.observe(this) {
            // Runs for both the initial load and a pull-to-refresh; finishing a refresh that is
            // not in progress is harmless to the flow here.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            dataList.clear()
            childList.clear()

            dataList.addAll(it.cats)
            // On an empty result both lists stay empty and nothing is selected; otherwise the
            // first category is preselected to match the children shown on the right.
            if (dataList.isNotEmpty()) {
                dataList[0].isSelected = true
                childList.addAll(it.cats[0].children)
            }

            leftSortAdapter.notifyDataSetChanged()
            rightSortAdapter.notifyDataSetChanged()
        }
    }

    override fun initClickListener() {
        tvGoSearch.setOnClickListener {
            SearchActivity.launcher(requireContext())
        }
    }

    // Scopes viewModel to the host activity rather than to this fragment.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }
}
