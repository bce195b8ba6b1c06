/*
 * Lists combination-promotion goods page by page and opens product detail for a tapped item.
 * getData asks PromotionViewModel for the current page, and combinationLiveData delivers it,
 * replacing the list on page 1 and appending otherwise. Pull-to-refresh resets page to 1, while
 * load-more increments it before requesting.
 */
package com.cybemex.wei.fragments.promotion

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.CombinationAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.viewmodels.PromotionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CombinationFragment : BaseFragment<PromotionViewModel>() {
    private var page = 1
    /**
     * This fixed type is sent with every request, and the observer listens only to
     * combinationLiveData.
     */
    private val promotionType = PromotionType.COMBINATION
    private val dataList = mutableListOf<PromotionBean>()
    private val adapter: CombinationAdapter by lazy {
        CombinationAdapter(dataList)
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        // The page is incremented before the request, so the observer sees a page above 1 and
        // appends.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(requireContext().getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(10f))
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无商品"))
        // position indexes dataList directly, so it must match the adapter's rows. The goods_id
        // and activity_id of that row go to the detail screen together with COMBINATION.
        adapter.setOnItemClickListener { _, _, position ->
            ProductDetailActivity.launcher(
                requireContext(),
                dataList[position].goods_id,
                PromotionType.COMBINATION,
                dataList[position].activity_id
            )
        }
        getData()
    }

    private fun getData() {
        viewModel.promotionGoodsList(promotionType, page)
    }

    override fun initViewModel() {
        viewModel.combinationLiveData.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // A page with fewer than 10 items turns load-more off. For example, 10 items and then
            // 3 items give 13 rows and no further loading.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {}
    override fun initLayout() = R.layout.fragment_combination
}
