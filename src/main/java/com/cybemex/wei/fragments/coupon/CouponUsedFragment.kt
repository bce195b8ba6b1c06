/*
 * Shows the user's used coupons as a paged list. initView wires refresh and load-more to
 * getCouponsList with the USED type and makes the first request. The observer on usedLiveData
 * merges each batch into dataList and redraws the adapter. The page field is shared between the
 * listeners and the observer: it is set before each request and read when the result arrives, to
 * decide whether to clear or append.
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
import kotlinx.android.synthetic.main.fragment_coupon2.*

class CouponUsedFragment: BaseFragment<CouponsViewModel>() {

    // This is the current page. It starts at 1, is reset by refresh and is incremented by
    // load-more.
    private var page = 1
    private val dataList = mutableListOf<CouponBean>()
    private val adapter by lazy {
        CouponAdapter(dataList, CouponType.USED)
    }

    // Activity scope, so the coupon tabs share one CouponsViewModel; this tab reads
    // usedLiveData.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_coupon2
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getCouponsList(page, CouponType.USED)
        }

        refreshLayout.setOnLoadMoreListener {
            page ++
            viewModel.getCouponsList(page, CouponType.USED)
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

        viewModel.getCouponsList(page, CouponType.USED)
    }

    override fun initViewModel() {
        viewModel.usedLiveData.observe(this) {
            // A page-1 result replaces the list. Results for pages 2, 3 and later are appended to
            // what is already shown.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            // A batch of exactly 10 items keeps load-more available. Fewer items, 4 for example,
            // disable it. Both refresh and load-more are then finished, whichever one started the
            // request.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun initClickListener() {

    }
}
