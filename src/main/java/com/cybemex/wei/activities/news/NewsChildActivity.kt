/*
 * Lists the articles of one child category of a parent news category. The parent id arrives
 * through the launcher's "id" extra, and initView asks the view model for the child categories.
 * The childLiveData observer turns them into tabs and loads the first one's articles. Selecting a
 * tab stores its category id and triggers a refresh, which resets page to 1 and calls getData,
 * while load-more increments page first. The myTypeChild observer replaces or appends to dataList,
 * so page, currentCatId and dataList are the state that every request and result passes through.
 */
package com.cybemex.wei.activities.news

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.NewsTypeListAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.viewmodels.NewsViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class NewsChildActivity : BaseActivity<NewsViewModel>() {

    /**
     * 1-based page number sent with each article request; refresh sets it back to 1 and load-more
     * increments it before calling getData.
     */
    private var page: Int = 1
    private var cat_pid = -1
    /**
     * -1 means no child category is known yet; getData sends no request while it holds that value.
     */
    private var currentCatId: Int = -1
    private val dataList = mutableListOf<Categories>()
    private val adapter: NewsTypeListAdapter by lazy { NewsTypeListAdapter(dataList) }

    override fun initView() {
        addToolBar("资讯")
        cat_pid = intent.getIntExtra("id", -1)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(this@NewsChildActivity.getColor(R.color.divider_color))
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // position indexes dataList directly, because the adapter is built over that same list.
        adapter.setOnItemClickListener { adapter, view, position ->
            NewsDetailActivity.launcher(this@NewsChildActivity, dataList[position].article_id)
        }
        adapter.setEmptyView(EmptyView(this, null, "暂无资讯"))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { page = 1; getData() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { page++; getData() }
        // cat_pid is -1 when the launching intent had no "id" extra.
        viewModel.getCatChild(cat_pid)
    }

    override fun initViewModel() {
        viewModel.childLiveData.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Each child category becomes a tab that carries its cat_id as tag, which
            // onTabSelected reads back; only the item at index 0 is added as the selected tab.
            it.forEach { item ->
                val position = it.indexOf(item)
                findViewById<TabLayout>(R.id.tabLayout).addTab(
                    findViewById<TabLayout>(R.id.tabLayout).newTab()
                        .apply { tag = item.cat_id; text = item.name },
                    position == 0
                )
            }
            // An empty result leaves currentCatId unchanged and sends no article request.
            if (it.isNotEmpty()) {
                currentCatId = it[0].cat_id
                getData()
            }
        }
        viewModel.myTypeChild.observe(this) {
            // Page 1 replaces the list and later pages append to it.
            if (page == 1)
                dataList.clear()
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Load-more stays enabled only when a full page of 10 came back; for example, 10 items
            // keep it on, while 7 items turn it off because no further page is expected.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
        }
    }

    private fun getData() {
        if (currentCatId != -1)
            viewModel.articleSearch(page, currentCatId)
        else {
            // Without a category, page is reset and both indicators are stopped so that a pull
            // gesture does not keep spinning.
            page = 1
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    override fun initClickListener() {
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast holds because every tab gets an Int cat_id as its tag in the
                // childLiveData observer; autoRefresh fires the refresh listener, which resets
                // page to 1 before getData.
                currentCatId = tab.tag as Int
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })
    }

    companion object {
        fun launcher(context: Context, parentId: Int) {
            val i = Intent(context, NewsChildActivity::class.java)
            // Stored under "id", the key that initView reads into cat_pid.
            i.putExtra("id", parentId)
            context.startActivity(i)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_article_child
    }

}
