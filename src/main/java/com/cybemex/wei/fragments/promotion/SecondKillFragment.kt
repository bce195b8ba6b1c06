/*
 * Shows a paged list of second-kill goods whose rows hold countdowns. Pull-to-refresh and
 * load-more set the page counter and call getData, which asks the activity-scoped
 * PromotionViewModel for that page; secondKillLiveData brings the rows back. Its observer replaces
 * rows on page 1 or appends them, closes both indicators and sets load-more from the page size.
 * The adapter can force a reload through the refresh layout, and onDestroy stops any countdown
 * views still bound.
 */
package com.cybemex.wei.fragments.promotion

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.SecondKillAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.customview.PromotionCounterView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.viewmodels.PromotionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SecondKillFragment : BaseFragment<PromotionViewModel>() {

    /**
     * One-based page; only the value 1 makes the observer clear the list before adding.
     */
    private var page = 1
    private val dataList = mutableListOf<PromotionBean>()
    private val promotionType = PromotionType.SECOND_KILL

    // Reloads the list when a countdown in the adapter asks for it
    private val adapter by lazy {
        SecondKillAdapter(dataList) {
            // autoRefresh goes through the refresh listener below, so the reload also resets page
            // to 1.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    /**
     * The view model comes from the hosting activity, so it can outlive this fragment.
     */
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_second_kill
    }

    override fun initClickListener() {

    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Raised before the request, so its result is appended rather than replacing the list.
            page++
            getData()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(requireContext().getColor(R.color.divider_color))
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无商品"))
        // The position indexes dataList, the list the adapter was built on.
        adapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(
                requireContext(),
                dataList[position].goods_id,
                PromotionType.SECOND_KILL,
                dataList[position].activity_id
            )
        }
        getData()
    }

    private fun getData() {
        viewModel.promotionGoodsList(
            promotionType, page
        )
    }

    override fun initViewModel() {
        viewModel.secondKillLiveData.observe(this) {
            // Page 1 marks a first load, a refresh or a countdown-triggered reload, so old rows go
            // first.
            if (page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A page of exactly 10 keeps load-more on; 6 rows turn it off until a full first page
            // returns.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }

    override fun onDestroy() {
        // Stop the countdowns of all items before the fragment goes away
        for (it in dataList) {
            // Rows not bound to a view give null and are skipped; indexOf yields the first match,
            // so equal items map to one position.
            val view =
                adapter.getViewByPosition(dataList.indexOf(it), R.id.view) ?: continue
            // Only a PromotionCounterView has a countdown to stop; other views under that id are
            // left alone.
            if (view is PromotionCounterView) {
                view.stop()
            }
        }
        // Countdowns are stopped before the base class tears the fragment down.
        super.onDestroy()
    }
}
