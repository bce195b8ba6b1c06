/*
 * Shows a paged list of order messages that supports pull-to-refresh and load-more. initView sets
 * up the list and asks the view model for page 1. Each refresh or load-more sets `page` and
 * requests that page again. The observer in initViewModel either replaces or appends `dataList`,
 * depending on `page`, and then ends whichever refresh or load animation is running.
 */
package com.cybemex.wei.activities.message

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrderMsgAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.MsgType
import com.cybemex.wei.viewmodels.MessageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OrderMessageActivity : BaseActivity<MessageViewModel>() {

    /**
     * Page most recently requested, starting at 1. The observer reads it to decide whether a
     * result replaces the list or extends it.
     */
    private var page: Int = 1

    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is then
     * notified.
     */
    private val dataList: MutableList<MessageBean> = mutableListOf()

    private val adapter: OrderMsgAdapter by lazy {
        OrderMsgAdapter(dataList)
    }

    companion object {

        fun launcher(context: Context) {
            context.startActivity(Intent(context, OrderMessageActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_message_order
    }

    override fun initView() {
        addToolBar(getString(R.string.order_msg))
        // Resetting to page 1 before the request makes the observer clear the old rows when the
        // reply arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getViewModel().getMsgList(page, MsgType.ORDER)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Advances the page before requesting it. The reply is then appended because `page` is
            // no longer 1.
            page++
            getViewModel().getMsgList(page, MsgType.ORDER)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(15f))
            dividerColor(this@OrderMessageActivity.resources.getColor(R.color.divider_color, null))
            isDrawLastLowAfter(true)
            isDrawFirstLowBefore(true)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        this.adapter.setEmptyView(EmptyView(this, null, "暂无消息"))
        // Initial load of page 1, using the same path as a refresh.
        getViewModel().getMsgList(page, MsgType.ORDER)
    }

    override fun initViewModel() {
        getViewModel().msgLiveData.observe(this@OrderMessageActivity) {
            // A page-1 result replaces the whole list, so a refresh drops stale messages instead
            // of duplicating them.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            this.adapter.notifyDataSetChanged()
            // The observer cannot tell which gesture triggered the load, so it ends both
            // animations.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A full page of 10 items means more may follow
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {

    }
}
