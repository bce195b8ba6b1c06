/*
 * Shows join applications one page at a time through CompanySearchViewModel and lets the user
 * answer each one. Tapping an item requests that staff member's detail. The detail result opens a
 * dialog whose two callbacks send a refuse or an agree. All results come back through LiveData
 * observers. The shared `page` counter decides whether a page replaces the list or is appended to
 * it, and an answered application triggers a refresh so the list reloads.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ApplyJoinAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.dialog.ApplyJoinDetailInfoDialog
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_apply_processing.*

class StaffApplyProcessingActivity : BaseActivity<CompanySearchViewModel>() {
    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, StaffApplyProcessingActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var page = 1
    private val dataList = arrayListOf<StaffBean>()
    // Lazy, so the item-click callback, which reaches into viewModel, is only built when initView
    // first touches the adapter.
    private val adapter by lazy {
        ApplyJoinAdapter(dataList) {
            viewModel.getStaffDetail(it)
        }
    }

    override fun initView() {
        this.addToolBar("申请处理")
        refreshLayout.setOnRefreshListener {
            // A pull-to-refresh resets to page 1, so the observer clears the old rows before
            // adding the new ones.
            page = 1
            viewModel.getApplyList(page)
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.getApplyList(page)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(1f))
        })
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无申请"))
        // Initial load: page is still 1 here.
        viewModel.getApplyList(page)
    }

    override fun initViewModel() {
        viewModel.applyLiveData.observe(this) {
            // Page 1 means a refresh, so its rows replace the list; later pages are appended.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays on only when a full page of 10 arrived. For example, 10 rows leave
            // it enabled and 7 rows disable it as the last page.
            refreshLayout.setEnableLoadMore(it.size == 10)
            // Both indicators are finished, since the same observer serves refresh and load-more.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
        viewModel.staffDetailLiveData.observe(this) {
            ApplyJoinDetailInfoDialog(it, {
                viewModel.refuseJoin(it)
            }) {
                viewModel.agreeJoin(it)
            }.show()
        }

        viewModel.agreeJoinLiveData.observe(this) {
            // Answering an application changes the list, so a refresh reloads it from page 1.
            refreshLayout.autoRefresh()
        }

        viewModel.refuseJoinLiveData.observe(this) {
            refreshLayout.autoRefresh()
        }
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_apply_processing
    }
}
