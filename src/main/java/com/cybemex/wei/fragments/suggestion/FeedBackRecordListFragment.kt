/*
 * Shows a paged list of feedback records with pull-to-refresh and load-more. The fragment keeps
 * the page number: a refresh resets it to 1, load-more increments it, and both request that page
 * from the view model. Results arrive on feedBackListLiveData. Page 1 replaces dataList and later
 * pages are appended, and the adapter renders that same list. isOpenEventBus returns true, but
 * onMessageEvent currently branches on no event codes.
 */
package com.cybemex.wei.fragments.suggestion

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.FeedBackAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.FeeBackBean
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.FeedBackViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_feed_back_record.*

/**
 * 意见反馈
 */
class FeedBackRecordListFragment : BaseFragment<FeedBackViewModel>() {

    // Starts at 1 so that the first request in initView loads the first page.
    private var page = 1
    private val dataList = mutableListOf<FeeBackBean>()
    // The adapter is built on the same dataList instance, so clearing or adding to it and then
    // notifying updates what is shown.
    private val adapter by lazy { FeedBackAdapter(dataList) }

    override
    fun initView() {

        refreshLayout.setOnRefreshListener {
            page = 1
            getViewModel().getFeedBackList(page)
        }

        refreshLayout.setOnLoadMoreListener {
            page++
            getViewModel().getFeedBackList(page)
        }

        //list
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(requireContext().getColor(R.color.divider_color))
                isDrawFirstLowBefore(true)
            }
        )
        recyclerView.adapter = adapter
        getViewModel().getFeedBackList(page)
    }

    override fun initClickListener() {

    }

    override fun initViewModel() {
        getViewModel().feedBackListLiveData.observe(this) {
            // This depends on page at the time of delivery. For example, after three pages of 30
            // items, a refresh sets page to 1 and the result replaces all of them.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // A page of exactly 10 items counts as full and keeps load-more on. For example, 7
            // items turns it off.
            refreshLayout.setEnableLoadMore(it.size == 10)
            // Both finish calls run because the observer cannot tell whether a refresh or a
            // load-more triggered it.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_feed_back_record
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

}
