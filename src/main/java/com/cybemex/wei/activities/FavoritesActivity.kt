/*
 * Lists the user's collected goods in a two-column grid with pull-to-refresh and paging. The view
 * model's page field drives paging: refresh sets it to 1 and load-more increments it. The list
 * observer clears dataList only when page is 1 and then appends. Tapping an item opens its product
 * detail as a NORMAL promotion. The adapter's callback asks the view model to cancel that collect,
 * and the item the delete stream emits is removed from the adapter. A COLLECTION event-bus message
 * reloads from page 1.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.FavoriteAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.CollectViewModel
import com.telmeno.base.views.decoration.GridDecoration
import kotlinx.android.synthetic.main.activity_favorite.*

class FavoritesActivity: BaseActivity<CollectViewModel>() {
    // Returning true opts in to event-bus delivery, which onMessageEvent below relies on for the
    // COLLECTION reload.
    override fun isOpenEventBus(): Boolean  = true

    private val dataList: MutableList<Goods> = mutableListOf()
    private val adapter: FavoriteAdapter by lazy {
        // The callback receives an adapter position, which is looked up in dataList to find the
        // goods to cancel.
        FavoriteAdapter(dataList) {
            viewModel.cancelCollect(dataList[it])
        }
    }

    companion object{
        fun launcher(context: Context){
            val intent = Intent(context, FavoritesActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initLayout(): Int  = R.layout.activity_favorite

    override fun initView() {
        val title = getString(R.string.favorite)
        addToolBar(title)
        recyclerView.layoutManager = GridLayoutManager(this,
            2)
        recyclerView.addItemDecoration(
            GridDecoration(
                dividerHeight = SizeUtils.dp2px(10f),
                isDrawStartAndEnd = true,
                isDrawLastRow = true,
                isDrawFirstRow = true
            )
        )
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无收藏"))
        adapter.setOnItemClickListener { _, _, i ->
            ProductDetailActivity.launcher(this, dataList[i].goods_id, PromotionType.NORMAL)
        }
        refreshLayout.setOnRefreshListener {
            viewModel.page = 1
            viewModel.collectGoods()
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.page += 1
            viewModel.collectGoods()
        }
        viewModel.collectGoods()
    }

    override fun initViewModel() {
        viewModel.deleteLiveData.observe(this) {
            adapter.remove(it)
        }
        viewModel.collectListLiveData.observe(this) {
            // On a refresh the old rows are dropped. Later pages are appended after the rows
            // already shown.
            if (viewModel.page == 1) dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays enabled only when a full page of 10 arrived. For example, 7 items
            // means no further page is offered.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun initClickListener() {
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Other event codes are ignored here after the base class handles them.
        if (event.code == EventCode.Common.COLLECTION) {
            viewModel.page = 1
            viewModel.collectGoods()
        }
    }
}
