/*
 * Lists monthly policy messages with pull-to-refresh and load-more, in the same way as the arrival
 * notices but with MONTH_POLICY as the type. Refresh resets page to 1 and load-more raises it
 * before each view model request. The observer uses page to either replace or extend dataList,
 * then ends both indicators and allows load-more only after a full reply.
 */
package com.cybemex.wei.activities.message

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.MonthlyPolicyAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.MsgType
import com.cybemex.wei.viewmodels.MessageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *  月度政策
 */
class MonthlyPolicyActivity : BaseActivity<MessageViewModel>() {
    /**
     * Shared by the listeners, which set it, and the observer, which reads it to choose between
     * clearing and appending.
     */
    private var page = 1
    private val dataList = mutableListOf<MessageBean>()
    /**
     * Built lazily over dataList, so the list must be edited in place and followed by
     * notifyDataSetChanged.
     */
    private val adapter by lazy { MonthlyPolicyAdapter(dataList) }
    override fun initView() {
        addToolBar(getString(R.string.moth_policy))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                page = 1
                viewModel.getMsgList(page, MsgType.MONTH_POLICY)
            }
            setOnLoadMoreListener {
                // With page 3 loaded, a pull raises it to 4 before requesting, so that reply is
                // appended.
                page++
                viewModel.getMsgList(page, MsgType.MONTH_POLICY)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(15f))
                dividerColor(resources.getColor(R.color.divider_color, null))
                isDrawLastLowAfter(true)
                isDrawFirstLowBefore(true)
            }
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无消息"))
        // The first request goes out with page still 1, so its reply fills the empty list.
        viewModel.getMsgList(page, MsgType.MONTH_POLICY)
    }

    override fun initViewModel() {
        viewModel.msgLiveData.observe(this) {
            // A refresh reply replaces the rows, so stale entries do not stay above the new first
            // page.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
                // Called for both indicators, because the same observer answers a refresh and a
                // load-more.
                finishLoadMore()
                finishRefresh()
                // A full page of 10 means more may follow
                setEnableLoadMore(it.size == 10)
            }
        }
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_monthly_policy
    }

    companion object {
        fun launcher(context: Context){ context.startActivity(Intent(context, MonthlyPolicyActivity::class.java)) }
    }
}
