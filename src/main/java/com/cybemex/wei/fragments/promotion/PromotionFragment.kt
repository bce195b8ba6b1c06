/*
 * Shows a paged list of promotion goods, refreshed by pull-down and extended by load-more. Each
 * gesture sets the page counter and calls getData, which asks PromotionViewModel for that page;
 * results come back through promotionLiveData. Its observer replaces the rows on page 1 or appends
 * them otherwise, closes both indicators and decides whether load-more stays on. The view model is
 * obtained from the hosting activity rather than this fragment.
 */
package com.cybemex.wei.fragments.promotion

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.PromotionAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.viewmodels.PromotionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 促销
 */
class PromotionFragment : BaseFragment<PromotionViewModel>() {

    /**
     * One-based page last requested; the observer compares it with 1 to choose between replacing
     * and appending.
     */
    private var page = 1
    private val dataList = mutableListOf<PromotionBean>()
    private val promotionType = PromotionType.PROMOTION
    private val adapter by lazy { PromotionAdapter(dataList) }

    /**
     * Returns the hosting activity as the view-model owner, so the view model can outlive this
     * fragment and serve others using the same owner.
     */
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_promotion
    }

    override fun initClickListener() {

    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Refresh always restarts from the first page, which makes the observer clear the
            // list.
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Raised before the request, so the answer arrives with page above 1 and is appended.
            page++
            getData()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerColor(requireContext().getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(10f))
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无商品"))
        // The position indexes dataList directly, since the adapter was built on that list.
        adapter.setOnItemClickListener { adapter, view, i ->
            ProductDetailActivity.launcher(requireContext(), dataList[i].goods_id, PromotionType.PROMOTION, dataList[i].activity_id)
        }

        getData()
    }

    private fun getData() {
        viewModel.promotionGoodsList(
            promotionType, page
        )
    }

    override fun initViewModel() {
        // Observed with this fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.promotionLiveData.observe(this) {
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // Load-more stays on only when exactly 10 rows came back; 10 keeps it on, 4 turns it
            // off.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }
}
