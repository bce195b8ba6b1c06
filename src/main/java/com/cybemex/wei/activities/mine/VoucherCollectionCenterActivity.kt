/*
 * Shows a paged, pull-to-refresh list of coupons the user can claim, plus a bottom button that
 * opens a dialog for exchanging a coupon. Page requests go through CouponsViewModel, and its list
 * LiveData either replaces (page 1) or appends to dataList, which the adapter renders directly.
 * Claiming a row stores its index in currentPosition before calling receiveCoupon, so the success
 * observer can mark that same row as drawn and post GET_COUPON_SUCCESS on EventBus.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CouponVoucherAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.dialog.CouponGetDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.CouponsViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_voucher_collection_center.*
import org.greenrobot.eventbus.EventBus

class VoucherCollectionCenterActivity : BaseActivity<CouponsViewModel>() {

    companion object{
        /**
         * Starts this screen from any Context, with no extras passed.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, VoucherCollectionCenterActivity::class.java))
        }
    }

    /**
     * A 1-based page index shared by refresh, load-more and the list observer, which reads it to
     * choose between replacing and appending.
     */
    private var page = 1
    val dataList = mutableListOf<CouponBean>()
    /**
     * The index of the row whose claim was last requested, or -1 before any claim; only the latest
     * index is kept.
     */
    var currentPosition = -1
    /**
     * This is lazy so that dataList and viewModel exist when it is first built; the adapter's
     * claim callback passes a row index into dataList.
     */
    private val adapter:CouponVoucherAdapter by lazy {
        CouponVoucherAdapter(dataList){
            currentPosition = it
            viewModel.receiveCoupon(dataList[it].coupon_id)
        }
    }

    override fun initLayout(): Int {
       return R.layout.activity_voucher_collection_center
    }

    override fun initView() {
        addToolBar(getString(R.string.voucher_collection_center))
        recyclerView.layoutManager = LinearLayoutManager(this@VoucherCollectionCenterActivity)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(this@VoucherCollectionCenterActivity.getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
        })
        recyclerView.adapter = adapter
        // Tapping a row opens that coupon's detail page, separate from the claim callback given to
        // the constructor.
        adapter.setOnItemClickListener { adapter, view, position ->
            CouponDetailActivity.launcher(this@VoucherCollectionCenterActivity, dataList[position])
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getReceiveCouponsList(page)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, so the observer sees page > 1 and appends,
            // e.g. page 2 adds rows 11–20 after the first ten.
            page++
            viewModel.getReceiveCouponsList(page)
        }
        // Initial load of page 1.
        viewModel.getReceiveCouponsList(page)
    }

    override fun initViewModel() {
        viewModel.dataListLiveData.observe(this) {
            // Page 1 replaces the list, as after pull-to-refresh; later pages append to it.
            if(page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // A full page of 10 items means more may follow
            refreshLayout.setEnableLoadMore(it.size == 10)
            // Both finish calls run on every result, so whichever gesture started the load stops
            // its indicator.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }

        viewModel.receiveCouponLiveData.observe(this) {
            EventBus.getDefault().post(MessageEvent(EventCode.Common.GET_COUPON_SUCCESS))
            CwToastUtils.showShort("领取成功")
            // Changes the stored bean in place, then hands it back to the adapter so that row is
            // redrawn as claimed.
            val item = dataList[currentPosition].apply {
                is_draw = 1
            }
            adapter.setData(currentPosition,item)

        }
        viewModel.exchangeCouponLiveData.observe(this) {
            CwToastUtils.showShort("兑换成功")
        }
    }

    override fun initClickListener() {
        btnBottom.setOnClickListener {
            // The dialog's callback passes its value to exChangeCoupon; the matching observer only
            // shows a toast.
            CouponGetDialog{
                viewModel.exChangeCoupon(it)
            }.show()
        }
    }


}
