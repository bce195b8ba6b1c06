/*
 * Shows one company's shelf products as a paged list, one tab per product category, above that
 * company's name, brand, intro and product description, all loaded through AgreementViewModel.
 * initView builds the tabs from viewModel.shopSorts and asks for page 1. Refresh resets page to 1,
 * and load-more raises it; both request the current type. The shelfPdLiveData observer either
 * replaces or extends dataList and decides whether more pages exist. Choosing a tab or receiving a
 * success event triggers a refresh, and the add screen is opened with the current type.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.AgreementOnShopAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.OnShopContent
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_agreement_on_shop.*

class AgreementOnShopActivity : BaseActivity<AgreementViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AgreementOnShopActivity::class.java))
        }
    }

    override fun initView() {
        addToolBar("上架附录")
        refreshLayout.apply {
            // page is changed before the request, so the observer can tell from page == 1 whether
            // to replace or append the results.
            setOnRefreshListener { page = 1; viewModel.shelfProductList(page, type) }
            setOnLoadMoreListener { page++; viewModel.shelfProductList(page, type) }
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AgreementOnShopActivity)
            addItemDecoration(CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(20f))
                dividerColor(getColor(R.color.white))
            })
            // The qualifier selects the activity's lazy adapter rather than RecyclerView's own
            // adapter property, which is what plain adapter would mean inside apply.
            adapter = this@AgreementOnShopActivity.adapter.apply {
                setEmptyView(EmptyView(this@AgreementOnShopActivity, null, "暂无数据"))
            }
        }
        // Tabs are added in the order of shopSorts, and tab position + 1 becomes type, so the
        // first entry matches the initial type of 1.
        viewModel.shopSorts.apply {
            for (index in indices) {
                tabLayout.newTab().apply { text = viewModel.shopSorts[index] }.also { tabLayout.addTab(it) }
            }
        }
        viewModel.shelfProductList(page, type)
    }

    override fun initViewModel() {
        viewModel.shelfPdLiveData.observe(this) {
            // A page-1 result replaces the list, for example after a refresh or a tab change; any
            // later page is appended to it.
            if (page == 1) dataList.clear()
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            // Both finish calls run on every result, so whichever of refresh or load-more started
            // the request is ended.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            // a full page of 10 items means more may follow
            refreshLayout.setEnableLoadMore(it.list.size == 10)
            tvCompanyName.text = it.company.company_name
            tvBrandName.text = it.company.brand_name
            tvIntro.text = it.company.remark
            tvMian.text = it.company.product_desc
        }
    }

    override fun initClickListener() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, the third tab (position 2) sets type 3. autoRefresh is relied on to
                // run the refresh listener, which resets page to 1 and requests that type.
                type = tab.position + 1; refreshLayout.autoRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        tv1.setOnClickListener {
            AgreementOnShopModifyActivity.launcher(this)
        }
        // The add screen receives the selected tab's type, so the new product is created under
        // that category.
        btnBottom.setOnClickListener { AgreementOnShopAddActivity.launcher(this, type) }
    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement_on_shop
    }

    private var page = 1
    private var type = 1
    val dataList = mutableListOf<OnShopContent>()
    // The callback receives an item position and deletes that row's product_id. It then closes the
    // row's open menu.
    private val adapter by lazy {
        AgreementOnShopAdapter(dataList) {
            viewModel.shelfProductDelete(dataList[it].product_id)
            recyclerView.closeMenu()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Any create, update or delete success reported on the event bus reloads the list from
        // page 1.
        if (event.code == EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS)
            refreshLayout.autoRefresh()
    }

    // Returning true turns on event bus delivery, which onMessageEvent depends on.
    override fun isOpenEventBus(): Boolean = true
}
