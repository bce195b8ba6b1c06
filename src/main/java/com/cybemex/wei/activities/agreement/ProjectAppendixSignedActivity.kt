/*
 * Shows a paged list of signed project appendices, with pull to refresh and load more. The page
 * field records the last page requested. Refresh and event-driven reloads reset it to 1, and load
 * more increments it. The observer checks this field when a response arrives to decide whether to
 * replace the list or append to it. A create, update or delete success event from the event bus
 * reloads the first page.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ProjectAgreementSignedAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ProjectAppendixBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 已签约的项目附录列表
 */

class ProjectAppendixSignedActivity : BaseActivity<AgreementViewModel>() {

    companion object{
        fun launcher(context: Context) {
            val intent = Intent(context, ProjectAppendixSignedActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Changed before each request is made, so when a response arrives it shows which kind of load
     * produced it.
     */
    private var page = 1

    /**
     * The adapter holds this same list, which is mutated in place and then followed by
     * notifyDataSetChanged.
     */
    private val dataList = arrayListOf<ProjectAppendixBean>()
    private val adapter: ProjectAgreementSignedAdapter by lazy {
        ProjectAgreementSignedAdapter(viewModel,dataList)
    }
    override fun initView() {
        addToolBar("项目附录")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply{
                dividerColor(getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(1f))
                isDrawFirstLowBefore(true)
                isDrawLastLowAfter(true)
            }
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(this,null,"暂无项目，请添加"))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener{
            page = 1
            viewModel.getProjectAppendixList(page)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener{
            // For example, after the first page has loaded, a load-more sets page to 2 and
            // requests page 2, and the observer appends those results.
            page += 1
            viewModel.getProjectAppendixList(page)
        }
        viewModel.getProjectAppendixList(page)
    }

    override fun initViewModel() {
        viewModel.projectAppendixLiveData.observe(this){
            // Page 1 replaces the whole list, and any later page is appended to what is already
            // shown.
            if (page == 1) dataList.clear()
            dataList.addAll(it!!)
            adapter.notifyDataSetChanged()
            // Both calls run after every response, because the same observer serves refresh and
            // load-more alike.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.btnBottom).setOnClickListener {
            AddProjectAppendixActivity.launcher(this)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Resets to the first page so that the list shows the changes after an appendix is
        // created, updated or deleted.
        if (event.code == EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS) {
            page = 1
            viewModel.getProjectAppendixList(page)
        }
    }
    override fun initLayout()= R.layout.activity_project_appendix
    /**
     * Turns on event bus delivery, which onMessageEvent needs in order to receive anything.
     */
    override fun isOpenEventBus() = true
}
