/*
 * Shows the user's overdue coupons as a paged list with pull-to-refresh and load-more, backed by a
 * CouponsViewModel scoped to the activity. initView wires refresh and load-more to getCouponsList
 * and makes the first request. The observer in initViewModel merges each batch from
 * overDueLiveData into dataList and redraws the adapter. The page field links the two: it is set
 * before each request and read when the result arrives, to choose between replacing and appending.
 */
package com.cybemex.wei.fragments.coupon

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CouponAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.CouponType
import com.cybemex.wei.viewmodels.CouponsViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_coupon3.*

class CouponOverDueFragment: BaseFragment<CouponsViewModel>() {

    private var page = 1
    private val dataList = mutableListOf<CouponBean>()
    private val adapter by lazy {
        CouponAdapter(dataList, CouponType.OVER_DUE)
    }

    // Returning the activity lets the sibling coupon tabs share one CouponsViewModel instance.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_coupon3
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getCouponsList(page, CouponType.OVER_DUE)
        }

        refreshLayout.setOnLoadMoreListener {
            page ++
            viewModel.getCouponsList(page, CouponType.OVER_DUE)
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10F))
                dividerColor(requireContext().getColor(R.color.divider_color))
                isDrawLastLowAfter(true)
                isDrawFirstLowBefore(true)
            }
        )
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无优惠券"))

        viewModel.getCouponsList(page, CouponType.OVER_DUE)
    }

    override fun initViewModel() {
        viewModel.overDueLiveData.observe(this) {
            // Page 1 means a first load or a refresh, so the old rows are dropped and later pages
            // append after them.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            // Only a full batch of 10 keeps load-more on. A batch of 7, for example, means there
            // is no further page, so load-more is switched off.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun initClickListener() {

    }
}
