/*
 * Shows arrival notices as a paged list with pull-to-refresh and load-more. The page field is
 * shared: the listeners set or advance it before asking the view model for that page of
 * ARRIVED_NOTICE messages, and the observer reads it to decide whether the reply replaces or
 * extends dataList. The first page is requested at the end of initView, once the adapter is
 * attached.
 */
package com.cybemex.wei.activities.message

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ArrivalNoticeAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.MsgType
import com.cybemex.wei.viewmodels.MessageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 物资到货通知
 */
class ArrivalNoticeActivity : BaseActivity<MessageViewModel>() {
    /**
     * Page of the latest request, starting at 1; the observer assumes it still matches the page
     * its reply belongs to.
     */
    private var page = 1
    private val dataList = mutableListOf<MessageBean>()
    /**
     * The adapter wraps dataList itself, so edits to the list appear after notifyDataSetChanged
     * without handing over a new list.
     */
    private val adapter by lazy { ArrivalNoticeAdapter(dataList) }

    override fun initView() {
        addToolBar(getString(R.string.goods_arrived_notify))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                page = 1
                viewModel.getMsgList(page, MsgType.ARRIVED_NOTICE)
            }
            setOnLoadMoreListener {
                // Raised before the request, for example from 1 to 2, so the observer sees 2 and
                // appends instead of clearing.
                page++
                viewModel.getMsgList(page, MsgType.ARRIVED_NOTICE)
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

        viewModel.getMsgList(page, MsgType.ARRIVED_NOTICE)
    }

    override fun initViewModel() {
        viewModel.msgLiveData.observe(this) {
            // Page 1 means the first load or a refresh, so old rows are dropped before the reply
            // is added.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()

            findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
                // Both are finished whichever gesture started the request, so neither indicator
                // stays up.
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
        return R.layout.activity_arrival_notice
    }

    companion object{
        fun launcher(context: Context) {
            context.startActivity(Intent(context, ArrivalNoticeActivity::class.java))
        }
    }
}
