/*
 * Shows goods for a two-level solution category tree: a top tab row, a child tab row and a paged
 * goods list with pull-to-refresh and load-more. The chain starts when the view model delivers the
 * category list; setUi builds top tabs for the chosen category, each top-tab selection rebuilds
 * the child tabs, and each child-tab selection sets currentKey and triggers a refresh from page 1.
 * Tapping a goods row records its position and requests its specs, whose arrival opens a dialog
 * that adds to cart or opens order placement for that goods.
 */
package com.cybemex.wei.activities.solution

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.SolutionGoodsAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.SolutionSortBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.SolutionViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_company_user_soluction.*

import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes

class CompanyUserSolutionActivity : BaseActivity<SolutionViewModel>() {
    override fun initView() {
        addToolBar("方案附录")
        //一级分类，可以切换
        //选择完分类后 然后默认选中第一个选项卡
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Rows are separated by a 1dp divider.
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(1f))
            dividerColor(getColor(R.color.divider_color))
        })
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无商品"))
        // Refresh restarts at page 1, and the goods observer then replaces the list instead of
        // appending.
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        // Page is incremented before fetching, so load-more asks for the next page after the last
        // one loaded.
        refreshLayout.setOnLoadMoreListener {
            ++page
            getData()
        }
        // The reply lands in pdLiveData, whose observer calls setUi with the first category and so
        // starts the tab chain.
        viewModel.getPdList()
    }

    /**
     * The click lambda receives the row position; it is stored in currentIndex because the specs
     * observer reads it later to get the thumbnail, title and goods id.
     */
    private val adapter: SolutionGoodsAdapter by lazy {
        SolutionGoodsAdapter(dataGoodsList) {
            currentIndex = it
            viewModel.getSpecsList(dataGoodsList[it].goods_id)
        }
    }

    override fun initViewModel() {
        viewModel.pdLiveData.observe(this) {
            dataList.clear()
            dataList.addAll(it)
            // An empty category list leaves the tabs unbuilt.
            if (dataList.isNotEmpty()) {
                setUi(dataList[0])
            }
        }
        viewModel.goodsLiveData.observe(this) {
            // Page 1 means a refresh, so old rows are dropped; later pages append.
            if (page == 1) {
                dataGoodsList.clear()
            }
            dataGoodsList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load-more stays enabled only while a page returns exactly 10 items; for example 7
            // items ends paging.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
        viewModel.specsLiveData.observe(this) {
            //规格选择
            SpecificationsDialog(
                true,
                false,
                dataGoodsList[currentIndex].thumbnail,
                dataGoodsList[currentIndex].title,
                it,
                caiGouCallBack = { _, _ ->

                },
                callBackAddShopCar = { i, s ->
                    viewModel.addShopCar(i, s)
                },
                callBackBuyNow = { i, s ->
                    PlaceOrderActivity.launcher(this,
                        cart_ids = intArrayOf(),
                        settleTypes = SettleTypes.SINGLE,
                        goodsId = dataGoodsList[currentIndex].goods_id,
                        promotionType = PromotionType.NORMAL,
                        item_id = i, num = s.toInt())
                }).show()
        }
    }

    override fun initClickListener() {
        // Sends the whole category list as JSON under "bean"; the result handler reads back an
        // "index" into that same list.
        tvFirstTitle.setOnClickListener {
            val intent = Intent(this, SolutionSortListActivity::class.java)
            intent.putExtra("bean", GsonUtils.toJson(dataList))
            launcher.launch(intent)
        }
    }

    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A result with no data intent leaves the current tabs as they are; a missing "index"
        // extra falls back to category 0.
        it?.data?.let { intent ->
            val index = intent.getIntExtra("index", 0)
            setUi(dataList[index])
        }
    }

    private fun setUi(bean: SolutionSortBean) {
        //移除之前绑定的监听
        tabLayout.clearOnTabSelectedListeners()
        tabLayoutChild.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTabColor(true, tab)
                // Rebuilding the child row and selecting its first tab fires the child listener,
                // which sets the query key and refreshes.
                setTabChild(bean.children[tab.position].children)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTabColor(false, tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        tabLayoutChild.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                currentChildPosition = tab.position
                changeTabColor(true, tab)
                // The query key is the selected lower tab's key.
                currentKey = bean.children[tabLayout.selectedTabPosition].children[tab.position].key
                refreshLayout.autoRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTabColor(false, tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        //刷新ui & 选中第一个
        tvFirstTitle.text = "行业：${bean.key_name}"
        // Each tab added with the selected flag fires onTabSelected on the listeners above, which
        // drives the child row and the first goods load.
        tabLayout.removeAllTabs()
        bean.children.forEach {
            val tab = tabLayout.newTab()
            val view = View.inflate(this, R.layout.tab_custom_view, null)
            view.findViewById<TextView>(R.id.tvTitle).text = it.key_name
            val icon = view.findViewById<ImageView>(R.id.icon)
            GlideTools.setNoDefaultImage(it.key_image, icon)
            tab.customView = view
            tabLayout.addTab(tab, bean.children.indexOf(it) == 0)
        }
    }

    private fun setTabChild(beans: List<SolutionSortBean>) {
        tabLayoutChild.removeAllTabs()
        beans.forEach {
            val tab = tabLayoutChild.newTab()
            val view = View.inflate(this, R.layout.tab_custom_view, null)
            view.findViewById<TextView>(R.id.tvTitle).text = it.key_name
            val icon = view.findViewById<ImageView>(R.id.icon)
            GlideTools.setNoDefaultImage(it.key_image, icon)
            tab.customView = view
            tabLayoutChild.addTab(tab, beans.indexOf(it) == 0)
        }
    }

    /**
     * Relies on every tab having a custom view with tvTitle, which holds for tabs built by setUi
     * and setTabChild.
     */
    private fun changeTabColor(isSelect: Boolean, tab: TabLayout.Tab) {
        if (isSelect) {
            tab.customView!!.findViewById<TextView>(R.id.tvTitle).setTextColor(getColor(R.color.e60012))
        } else {
            tab.customView!!.findViewById<TextView>(R.id.tvTitle).setTextColor(getColor(R.color.ff333333))
        }
    }

    var currentIndex = 0
    private var currentChildPosition = 0
    private var currentParentPosition = 0
    override fun initLayout(): Int {
        return R.layout.activity_company_user_soluction
    }

    /**
     * Shared by the refresh and load-more listeners and checked by the goods observer to tell a
     * refresh from an append.
     */
    private var page = 1

    private fun getData() {
        viewModel.getGoodsList(page, currentKey)
    }

    private val dataList = mutableListOf<SolutionSortBean>()
    /**
     * Set only by child-tab selection and sent with every goods request.
     */
    private var currentKey = ""
    val dataGoodsList = mutableListOf<Goods>()

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, CompanyUserSolutionActivity::class.java))
        }
    }
}
