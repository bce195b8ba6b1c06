/*
 * Shows the user's unused coupons as a paged list with refresh and load-more, using the same flow
 * as the other coupon tabs. initView wires refresh and load-more to getCouponsList and makes the
 * first request. The observer on unUsedLiveData merges each batch into dataList. This tab also
 * listens for a coupon-obtained event and then reloads from page 1, so a newly claimed coupon
 * appears without a manual pull.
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
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.CouponsViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_coupon1.*

class CouponUnUsedFragment: BaseFragment<CouponsViewModel>() {

    // This is the last page requested. Refresh resets it to 1 and load-more increments it before
    // asking the view model.
    private var page = 1
    private val dataList = mutableListOf<CouponBean>()
    // The adapter is created lazily on its first use in initView and is given dataList. The
    // observer changes that list in place before calling notifyDataSetChanged.
    private val adapter by lazy {
        CouponAdapter(dataList, CouponType.UN_USED)
    }

    // Activity scope, so the coupon tabs share one CouponsViewModel; this tab reads
    // unUsedLiveData.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun initLayout(): Int {
        return R.layout.fragment_coupon1
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getCouponsList(page, CouponType.UN_USED)
        }

        refreshLayout.setOnLoadMoreListener {
            page ++
            viewModel.getCouponsList(page, CouponType.UN_USED)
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

        viewModel.getCouponsList(page, CouponType.UN_USED)
    }

    override fun initViewModel() {
        viewModel.unUsedLiveData.observe(this) {
            // The page value was set before the request, so on page 1 the list is replaced; on any
            // later page the results are appended.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            // Load-more stays enabled only when the batch holds exactly 10 coupons. A shorter or
            // empty batch ends paging, and both spinners are stopped.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)

        // Other events pass through to the base handling. This code asks the refresh layout to
        // refresh, which reloads through the same path as a manual pull.
        if (event.code == EventCode.Common.GET_COUPON_SUCCESS) {
            refreshLayout.autoRefresh()
        }
    }

    override fun initClickListener() {

    }

}
