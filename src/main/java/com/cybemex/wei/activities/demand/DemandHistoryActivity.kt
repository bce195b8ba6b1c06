/*
 * Shows a paged list of demand records with pull-to-refresh and load-more. The view model's page
 * field decides which page getNeedsList loads. The observer reads the same field to decide whether
 * to replace or extend dataList, which the adapter shares. A CREATE_NEED event from the event bus
 * reloads the list from page 1.
 */
package com.cybemex.wei.activities.demand

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.DemandAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.NeedBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.NeedRecordViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_demaind_register.*

class DemandHistoryActivity : BaseActivity<NeedRecordViewModel>() {

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, DemandHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Turning on the event bus is what lets onMessageEvent receive CREATE_NEED.
    override fun isOpenEventBus(): Boolean = true
    // The adapter holds this same list, so the observer changes it in place and then calls
    // notifyDataSetChanged.
    private val dataList = mutableListOf<NeedBean>()
    override fun initLayout(): Int {
        return R.layout.activity_demaind_register
    }

    private val adapter by lazy {
        DemandAdapter(dataList)
    }

    override fun initView() {
        addToolBar(getString(R.string.demaind_register))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(0.5f))
            isDrawLastLowAfter(true)
        })
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            // Resetting page to 1 makes the observer clear dataList before adding the new results.
            getViewModel().page = 1
            getViewModel().getNeedsList()
        }

        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the fetch, and because page is then above 1, the observer
            // appends instead of clearing.
            getViewModel().page++
            getViewModel().getNeedsList()
        }

        getViewModel().getNeedsList()
    }

    override fun initViewModel() {
        getViewModel().needsListLiveData.observe(this) {
            // This check reads page when the result arrives, not when the request was made.
            if (getViewModel().page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load-more stays on only when exactly 10 items came back. For example, a batch of 7
            // turns it off until the next refresh.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {
        tvNew.setOnClickListener {
            // Opens the creation screen, and this list reloads when a CREATE_NEED event arrives.
            DemandAddNewActivity.launcher(this)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // Calling super first keeps the base class's event handling.
        super.onMessageEvent(event)
        if (event.code == EventCode.UserInfo.CREATE_NEED) {
            // The list is reloaded from page 1, so the observer clears it before adding the
            // results.
            getViewModel().page = 1
            getViewModel().getNeedsList()
        }
    }


}
