/*
 * Lists group-buying promotion goods with paging and opens product detail when an item is tapped.
 * getData requests the current page, and groupBuyingLiveData returns it, replacing dataList when
 * page is 1 and appending otherwise. Refresh sets page to 1, and load-more increments it before
 * requesting.
 */
package com.cybemex.wei.fragments.promotion

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.PromotionGroupBuyingAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.viewmodels.PromotionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GroupBuyingFragment : BaseFragment<PromotionViewModel>() {
    /**
     * The refresh and load-more listeners write this value, and the observer reads it to choose
     * between replacing and appending.
     */
    private var page = 1
    private val promotionType = PromotionType.GROUP_BUYING
    private val dataList = mutableListOf<PromotionBean>()

    private val adapter: PromotionGroupBuyingAdapter by lazy {
        PromotionGroupBuyingAdapter(dataList)
    }

    /**
     * Scoped to the activity, so this PromotionViewModel is shared with other fragments there;
     * this fragment reads only groupBuyingLiveData.
     */
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is incremented before the request, so the result that follows is appended
            // to the rows already shown.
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
        // The launch passes GROUP_BUYING explicitly, together with the tapped row's goods_id and
        // activity_id taken from dataList.
        adapter.setOnItemClickListener { _, _, position ->
            ProductDetailActivity.launcher(
                requireContext(),
                dataList[position].goods_id,
                PromotionType.GROUP_BUYING,
                dataList[position].activity_id
            )
        }
        getData()
    }

    private fun getData() {
        viewModel.promotionGoodsList(promotionType, page)
    }

    override fun initViewModel() {
        viewModel.groupBuyingLiveData.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Load-more stays on only when exactly 10 items arrive. For example, 10 items keep it
            // on and 6 items turn it off, as does an empty later page.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {}
    override fun initLayout() = R.layout.fragment_group_buying
}
