/*
 * Lists ScoresBean records in a single column, paged by pull-to-refresh and load-more. Each
 * gesture sets page and calls viewModel.getSoreCostDetail directly. Replies arrive on
 * scoreCostLiveData, where a page-1 reply replaces dataList and later pages are appended. The
 * adapter wraps that same list and is then notified to redraw it.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.IntegralCostDetailAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ScoresBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.viewmodels.IntegralViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class IntegralCostDetailActivity : BaseActivity<IntegralViewModel>() {


    /**
     * Starts at 1; refresh resets it to 1, and load-more increments it before requesting.
     */
    private var page = 1

    private val dataList:MutableList<ScoresBean> = mutableListOf()

    private val adapter:IntegralCostDetailAdapter by lazy { IntegralCostDetailAdapter(dataList) }

    override fun initView() {
        addToolBar(getString(R.string.integral_cost_detail))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.getSoreCostDetail(page)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page += 1
            viewModel.getSoreCostDetail(page)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            // A 0.5dp divider, converted to pixels with SizeUtils.
            dividerHeight(SizeUtils.dp2px(0.5f))
            isDrawFirstLowBefore(true)
        })
        adapter.setEmptyView(R.layout.empty_view_common)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = (adapter)
        // The second setEmptyView call, made after the layout-based one, passes an EmptyView built
        // with this screen's own message text.
        adapter.setEmptyView(EmptyView(this, null, "暂无积分明细"))

        // Initial request for page 1, made once the list and its adapter are wired.
        viewModel.getSoreCostDetail(page)
    }

    override fun initViewModel() {
        viewModel.scoreCostLiveData.observe(this){
            // Page 1 replaces the records; any later page appends to them.
            if (page == 1)
                dataList.clear()
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()

            // Load-more stays enabled only while a reply returns exactly 10 records; for example,
            // 3 records end paging until the next refresh.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
            // Both indicators are finished on every reply, since either gesture may have started
            // the request.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_cost_detail
    }


    companion object{
        fun launcher(context: Context){
            context.startActivity(
                Intent(context,
                    IntegralCostDetailActivity::class.java))
        }
    }
}
