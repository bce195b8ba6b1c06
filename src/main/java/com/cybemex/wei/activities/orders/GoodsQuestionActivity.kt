/*
 * Lists the questions asked about one product in a paged, pull-to-refresh list and opens the form
 * to ask a new one. Requests go to the view model with the current page and product id. Replies
 * arrive through questionLiveData, where page 1 replaces the list and later pages append. When a
 * question-created event arrives, the list reloads from page 1.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.QuestionListAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Question
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.QuestionViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_goods_question.*

class GoodsQuestionActivity:BaseActivity<QuestionViewModel>()  {
    override fun isOpenEventBus(): Boolean {
        return true
    }
    private var page = 1
    private var goodsId = -1
    // 适配器
    private val dataList: MutableList<Question> = mutableListOf()
    private val adapter by lazy {
        QuestionListAdapter(dataList)
    }
    override fun initView() {
        addToolBar("产品问答")
        // Falls back to -1 when absent; the same id drives every list request and the ask screen.
        goodsId = intent.getIntExtra("id",-1)

        refreshLayout.setOnRefreshListener {
            page = 1
            getViewModel().getQuestionList(page,goodsId)
        }
        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request, so the observer appends the reply instead of replacing
            // the list.
            page++
            getViewModel().getQuestionList(page,goodsId)
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            // The gap between items is 10dp converted to pixels.
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawFirstLowBefore(true)
        })
        recyclerView.adapter = adapter

        adapter.setEmptyView(EmptyView(this,null,"暂无问题"))

        getViewModel().getQuestionList(page,goodsId)
    }

    override fun initViewModel() {
        getViewModel().questionLiveData.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // A reply shorter than 10 items disables further loading, and exactly 10 keeps
            // load-more on.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun initClickListener() {
        // 提问
        llAsk.setOnClickListener {
            SubmitQuestionActivity.launcher(this,goodsId)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Reloading from page 1 shows the new question and drops pages loaded before it.
        if (event.code == EventCode.Question.CREATE_QUESTION_SUCCESS) {
            page = 1
            getViewModel().getQuestionList(page,goodsId)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_goods_question
    }

    companion object {
        fun launcher(context: Context,goodsId: Int) {
            val intent = Intent(context, GoodsQuestionActivity::class.java)
            intent.putExtra("id",goodsId)
            context.startActivity(intent)
        }
    }
}
