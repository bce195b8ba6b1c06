/*
 * Shows a paged list of pre-sale goods with pull-to-refresh and load-more. Both gestures set the
 * page counter and call getData, which asks PromotionViewModel for that page. The answer arrives
 * through preSaleLiveData, whose observer replaces or extends dataList and closes the refresh
 * indicators. Tapping a row opens product details with that row's goods and activity ids.
 */
package com.cybemex.wei.fragments.promotion

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.PreSaleAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.viewmodels.PromotionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PreSaleFragment : BaseFragment<PromotionViewModel>() {

    /**
     * One-based page last requested; the observer reads it to decide whether a result replaces the
     * list or is appended.
     */
    private var page = 1
    private val promotionType = PromotionType.PRE_SALE
    private val dataList = mutableListOf<PromotionBean>()
    /**
     * Wraps the same dataList the observer mutates, so notifyDataSetChanged is enough to show new
     * rows.
     */
    private val adapter by lazy { PreSaleAdapter(dataList) }

    override fun initLayout(): Int {
        return R.layout.fragment_pre_sale
    }

    override fun initClickListener() {

    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Raised before the request goes out, so its result arrives with page above 1 and is
            // appended.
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
        adapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(
                requireContext(),
                dataList[position].goods_id,
                PromotionType.PRE_SALE,
                dataList[position].activity_id
            )
        }
        // First load, on page 1, as soon as the view is set up.
        getData()
    }

    private fun getData() {
        viewModel.promotionGoodsList(
            promotionType, page
        )
    }

    override fun initViewModel() {
        viewModel.preSaleLiveData.observe(this) {
            // Page 1 means a first load or refresh, so old rows are dropped before new ones are
            // added.
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Both indicators are closed because one observer serves refresh and load-more results
            // alike.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Only a full page of 10 keeps load-more on; a page of 7 turns it off until a refresh
            // brings 10 again.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }
}
