/*
 * Home screen built from a MainViewModel: a banner, a news ticker, two levels of category tabs, a
 * list of promotion activities and a paged two-column goods grid. initView ties pull-to-refresh
 * and load-more to view-model requests, and the observers in initViewModel fill the lists in place
 * and stop the refresh indicators. The fields page and currentCatId hold the paging state that
 * getFilterData sends. Refresh, load-more and each category pick change page before calling it.
 * Login and logout events start a full refresh.
 */
package com.cybemex.wei.fragments

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.brand.BrandActivity
import com.cybemex.wei.activities.finance.FinanceServiceActivity
import com.cybemex.wei.activities.integral.IntegralActivity
import com.cybemex.wei.activities.message.MessageCenterActivity
import com.cybemex.wei.activities.news.NewsActivity
import com.cybemex.wei.activities.promotion.PromotionActivity
import com.cybemex.wei.adapter.GoodsAdapter
import com.cybemex.wei.adapter.HomeActivityGoodsAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.HomeBean
import com.cybemex.wei.bean.PromotionActivityBean
import com.cybemex.wei.bean.RecommendCats
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.viewmodels.MainViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<MainViewModel>() {
    // Gives the base class the host activity, not the fragment, as the owner of the view-model
    // store.
    override fun getOwner(): ViewModelStoreOwner = requireActivity()

    override fun initView() {
        // A refresh reloads the home info and restarts goods paging at page 1, so the goods
        // observer replaces the grid instead of appending to it.
        refreshLayout.setOnRefreshListener {
            viewModel.getHomeInfo()
            page = 1
            getFilterData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page increments before the fetch, so the observer sees a page other than 1 and
            // appends.
            page++
            getFilterData()
        }
        initRecyclerView()
        // Only home info is requested here. Goods are requested from the refresh, load-more and
        // category callbacks.
        viewModel.getHomeInfo()
    }


    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(resources.getColor(R.color.divider_color, null))
                isDrawLastLowAfter(true)
                isDrawFirstLowBefore(true)
            }
        )
        // goodsAdapter is created lazily over dataList, so changes made in place to that list
        // appear after notifyDataSetChanged.
        recyclerView.adapter = goodsAdapter

        goodsAdapter.setEmptyView(EmptyView(requireContext(), null, "暂无商品"))
        // The position indexes dataList directly because the adapter wraps that same list.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(requireContext(), dataList[position].goods_id)
        }

        activityRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        activityRecyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(requireActivity().getColor(R.color.divider_color))
            }
        )
        activityRecyclerView.adapter = activityAdapter
    }

    override fun initViewModel() {
        // Page 1 replaces the grid and later pages append. Load-more stays enabled only when a
        // page returns exactly 10 items: a page of 10 allows another load, while a page of 7
        // disables it. Both finish calls run because either a refresh or a load-more may be in
        // progress.
        viewModel.filterHomeLiveData.observe(this, Observer { it ->
            if (page == 1) {
                dataList.clear();
            }
            dataList.addAll(it.list)
            goodsAdapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.setEnableLoadMore(it.list.size == 10)
        })
        viewModel.homeInfoLiveData.observe(this) {
            // Refresh triggers this request as well, so the indicators are stopped here too.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            homeInfo = it
            bannerView.setImageList(it.banners, bannerType = BannerView.BannerType.TYPE_HOME)
            looperMessage.setDataList(it.newest_article)
            // Picking a parent tab fills the child tabs. Picking a child sets the category and
            // restarts paging.
            homeTabLayout.setDataAndCallBack(it.recommend_cats) { parentBean ->
                homeTabLayoutChild.setDataAndCallBack(parentBean.children) { child ->
                    // a child with cat_id 0 stands for the whole parent category
                    val category = if (child.cat_id == 0) {
                        parentBean
                    } else {
                        child
                    }
                    // Resetting to page 1 before the fetch makes the new category's goods replace
                    // the old ones instead of appending.
                    page = 1
                    currentCatId = category.cat_id
                    getFilterData()
                }
            }
            // The list is refilled in place because activityAdapter keeps a reference to this same
            // list instance.
            activityList.clear()
            activityList.addAll(it.activities)
            activityAdapter.notifyDataSetChanged()
        }
        viewModel.msgLiveData.observe(this) {
            tvMessageCount.text = it.total_counts.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // The unread message count is requested on every resume, so it updates after returning
        // from other screens.
        viewModel.getMessageInfo()
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(tvSearch) {
            SearchActivity.launcher(requireContext())
        }
        ClickUtils.applySingleDebouncing(flMessage) {
            MessageCenterActivity.launcher(requireContext())
        }
        ClickUtils.applySingleDebouncing(fixedBrand) {
            BrandActivity.launcher(requireContext())
        }
        // These ticker views use a debounce of 0L, while the earlier calls use the library's
        // default interval.
        ClickUtils.applySingleDebouncing(looperMessage.findViewById<ImageView>(R.id.ivAllNews), 0L) {
            NewsActivity.launcher(requireContext())
        }
        ClickUtils.applySingleDebouncing(looperMessage.findViewById<TextView>(R.id.tvMessage), 0L) {
            NewsActivity.launcher(requireContext())
        }
        fixedPromotion.setOnClickListener {
            PromotionActivity.launcher(requireContext(), -1)
        }
        fixedSoreShop.setOnClickListener {
            // Visitors who are not logged in are sent to login instead of this screen; the same
            // check guards finance and solution.
            if (AccountHelpUtils.isLogin()) {
                IntegralActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        fixedFinance.setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                FinanceServiceActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        fixedSolution.setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                viewModel.getMineInfoAndJudge()
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
    }

    private var homeInfo: HomeBean? = null

    private var currentSelectParent: RecommendCats? = null
    // Starts at 1. Refresh and category picks set it back to 1, and load-more increments it.
    private var page = 1
    // Stays -1 until a category tab is picked, and is sent to filterGoodsHome unchanged.
    private var currentCatId: Int = -1
    private var isFirstLoad = true
    fun getFilterData() {
        viewModel.filterGoodsHome(page, currentCatId)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.UserInfo.LOGIN_SUCCESS, EventCode.UserInfo.LOG_OUT -> {
                // autoRefresh runs the refresh listener above, reloading both home info and page 1
                // of goods.
                refreshLayout.autoRefresh()
            }
        }
    }

    // The observer changes this list in place and never reassigns it, so goodsAdapter and the
    // click handler keep seeing the same data.
    private var dataList: MutableList<Goods> = mutableListOf()
    private val goodsAdapter: GoodsAdapter by lazy { GoodsAdapter(dataList) }

    private var activityList: MutableList<PromotionActivityBean> = mutableListOf()

    private val activityAdapter: HomeActivityGoodsAdapter by lazy { HomeActivityGoodsAdapter(activityList) }


    override fun initLayout(): Int = R.layout.fragment_home

    override fun isOpenEventBus(): Boolean = true
}
