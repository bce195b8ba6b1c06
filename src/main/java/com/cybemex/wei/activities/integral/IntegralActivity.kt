/*
 * Main score screen: it shows the total and frozen score and a two-column grid of goods filtered
 * by price-range tabs, with links to the exchangeable list, the rules page, the cost detail and
 * the orders. Tabs are built from viewModel.titles, and selecting a tab sets minPrice and
 * maxPrice, resets page to 1 and reloads. Every request goes through getData with the current
 * page, list_type and price bounds. Replies arrive on mainBeanLiveData, which rewrites the score
 * labels and then replaces or appends to the list. An exchange-success event also reloads from
 * page 1.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.adapter.IntegralAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ScoreGoodsBean
import com.cybemex.wei.enums.IntegralOrderType
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.IntegralViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class IntegralActivity : BaseActivity<IntegralViewModel>() {


    /**
     * Stays 0 on this screen; only the price bounds change between tabs.
     */
    private var list_type = 0
    private var page = 1
    private val dataList:MutableList<ScoreGoodsBean> = mutableListOf()

    /**
     * An empty string means no price bound, and both bounds stay empty for the first tab.
     */
    private var minPrice = ""
    private var maxPrice = ""

    private val adapter:IntegralAdapter by lazy {
        IntegralAdapter(dataList)
    }

    override fun initView() {
        addToolBar(getString(R.string.integral))

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page += 1
            getData()
        }

        // Passes i == 0, so only the first tab starts out selected.
        for(i in 0 until viewModel.titles.size){
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = viewModel.titles[i]
            },i == 0)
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

        findViewById<RecyclerView>(R.id.recyclerView).adapter = (adapter)

        adapter.setOnItemClickListener { _, _, position ->
            IntegralProductDetail.launcher(this,dataList[position].goods_id)
        }
        adapter.setEmptyView(R.layout.empty_view_common)

        getData()
    }

    override fun initViewModel() {
        viewModel.mainBeanLiveData.observe(this){
            // The score labels are rewritten on every reply, load-more pages included, so they
            // always show the latest reply's values.
            findViewById<TextView>(R.id.tvTotalScores).text = it.integral
            findViewById<TextView>(R.id.tvFrozenScore).text = it.frozen_integral

            // A page-1 reply, from the first load, a refresh, a tab change or an exchange event,
            // replaces the list.
            if (page == 1)
                dataList.clear()
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()


            // A reply of exactly 10 items keeps load-more on; for example, 4 items turns it off
            // until the next refresh.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    /**
     * Shared by refresh, load-more, tab selection and the exchange event; each caller sets page
     * before calling it.
     */
    private fun getData(){
        viewModel.getGoodsList(page, list_type, minPrice, maxPrice)
    }


    override fun initClickListener() {
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val s = viewModel.titles[tab!!.position]

                // Position 0 is the unfiltered tab, so both bounds are cleared.
                if (tab.position == 0){
                    minPrice = ""
                    maxPrice = ""
                }else{
                    // Every other title is read as a lower and an upper bound joined by '-'; for
                    // example, "100-500" gives minPrice "100" and maxPrice "500", and split[1] is
                    // read, so the title must contain a '-'.
                    val split = s.split("-")
                    minPrice = split[0]
                    maxPrice = split[1]
                }
                // A new filter starts a fresh list, so page goes back to 1 and the reply then
                // clears dataList.
                page = 1
                getData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        findViewById<TextView>(R.id.tvEnableExchange).setOnClickListener {
            EnableIntegralActivity.launcher(this)
        }

        findViewById<TextView>(R.id.tvIntegralRuler).setOnClickListener {
            CommonWebActivity.launcher(this,WebUrlType.TYPE_INTEGRAL_RULER)
        }

        findViewById<TextView>(R.id.tvIntegralCostDetail).setOnClickListener {
            IntegralCostDetailActivity.launcher(this)
        }

        findViewById<TextView>(R.id.tvIntegralOrder).setOnClickListener {
            IntegralOrderActivity.launcher(this, IntegralOrderType.TYPE_ALL)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // After a successful exchange, the screen reloads from page 1, so the grid and the score
        // labels are redrawn from a fresh reply.
        if (event.code == EventCode.ScoredOrder.EXCHANGE_SUCCESS){
            page = 1
            getData()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    companion object{
        fun launcher(context:Context){
            context.startActivity(Intent(context, IntegralActivity::class.java))
        }
    }
}
