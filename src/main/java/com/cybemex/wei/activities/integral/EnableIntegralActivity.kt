/*
 * Shows a two-column grid of ScoreGoodsBean items for list type 1, paged by pull-to-refresh and
 * load-more. initView wires the refresh listeners, the grid and the adapter, then requests the
 * first page. Each reply arrives on mainBeanLiveData in initViewModel, which replaces or appends
 * to dataList depending on page. The adapter wraps the same dataList instance, so changing the
 * list and then calling notifyDataSetChanged is what updates the grid. Tapping a cell opens
 * IntegralProductDetail with that item's goods_id.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.IntegralAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ScoreGoodsBean
import com.cybemex.wei.viewmodels.IntegralViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class EnableIntegralActivity : BaseActivity<IntegralViewModel>() {

    /**
     * Current page number; while it is 1, the next reply replaces the list instead of appending to
     * it.
     */
    private var page = 1

    private val dataList:MutableList<ScoreGoodsBean> = mutableListOf()

    /**
     * Fixed at 1 on this screen and sent with empty min and max price strings, unlike
     * IntegralActivity, whose tabs change the price bounds.
     */
    private var list_type = 1

    private val adapter:IntegralAdapter by lazy {
        IntegralAdapter(dataList)
    }

    override fun initView() {
        addToolBar(getString(R.string.interal_enable))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page += 1
            getData()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
            isDrawFirstColBefore(true)
            isDrawLastLowAfter(true)
            isDrawLastColAfter(true)
        })
        adapter.setEmptyView(R.layout.empty_view_common)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = (adapter)

        adapter.setOnItemClickListener { _, _, position ->
            IntegralProductDetail.launcher(this,dataList[position].goods_id)
        }

        getData()
    }

    private fun getData(){
        viewModel.getGoodsList(page, list_type,"","")
    }


    override fun initViewModel() {
        viewModel.mainBeanLiveData.observe(this){
            // Page 1 comes from the first load or a refresh, so old rows are dropped; any later
            // page is appended.
            if (page == 1)
                dataList.clear()

            dataList.addAll(it.list)

            adapter.notifyDataSetChanged()

            // Load-more stays on only when a reply holds exactly 10 items; a reply of 7 items, or
            // of 0, marks the end of the list.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
            // Both finish calls run on every reply, so the indicator stops whichever gesture
            // started the request.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_enable_integral
    }

    companion object{
        fun launcher(context:Context){
            context.startActivity(Intent(context, EnableIntegralActivity::class.java))
        }
    }
}
