/*
 * Shows the user's browsing history as a paged two-column grid of goods, filtered by an optional
 * date range, with an edit mode for selecting and deleting entries and a path for adding an item
 * to the cart. Pull-to-refresh resets page to 1 and load-more increments it; both call the view
 * model, whose beansLiveData observer replaces or extends dataList, the list shared with the
 * adapter. The toolbar action toggles isOpen, which the adapter and the bottom bar follow.
 * Deletion sends the checked visit_id values to the view model and removes the goods whose ids
 * come back on deleteLiveData.
 */
package com.cybemex.wei.activities.browse

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.StepFeetAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.dialog.OrderTimeChoiceDialog
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.BrowserViewModel
import com.telmeno.base.views.decoration.GridDecoration
import kotlinx.android.synthetic.main.activity_browse_foot_steps.*

/**
 * 浏览足迹
 *
 */
class BrowseFootStepsActivity : BaseActivity<BrowserViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, BrowseFootStepsActivity::class.java))
        }

    }

    var isOpen = false
    private val dataList = mutableListOf<Goods>()
    // Created lazily, so it receives whatever isOpen holds on first access. The first callback
    // recomputes the select-all box: it is selected only if every item is checked, and stays
    // selected on an empty list. The second remembers the tapped index before requesting specs, so
    // the specsLiveData observer knows which goods to show.
    private val adapter: StepFeetAdapter by lazy {
        StepFeetAdapter(dataList, isOpen, {
            var flag = true
            for (b in dataList.indices) {
                if (!dataList[b].isChecked) {
                    flag = false
                    break
                }
            }
            cbBox.isSelected = flag
        }, {
            currentAddCartIndex = it
            getViewModel().getSpecsList(dataList[it].goods_id)
        })
    }

    var currentAddCartIndex = 0
    private var page = 1
    private var startDate = ""
    private var endDate = ""

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            getViewModel().getBrowserData(startDate, endDate, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // Incremented before the request; the list observer relies on page to decide whether
            // to replace or append.
            page++
            getViewModel().getBrowserData(startDate, endDate, page)
        }

        val title = getString(R.string.browse_foot_steps)
        // Flips edit mode, refreshes every cell, and switches the action label between its two
        // texts.
        addToolBar(title, getString(R.string.editext)) {
            isOpen = !isOpen
            adapter.setOpen(isOpen)
            adapter.notifyDataSetChanged()
            rlBottom.visibility = if (isOpen) View.VISIBLE else View.GONE
            if (isOpen) {
                it.text = "完成"
            } else {
                it.text = "编辑"

            }
        }

        recyclerView.run {
            layoutManager = GridLayoutManager(this@BrowseFootStepsActivity, 2)
            addItemDecoration(GridDecoration(SizeUtils.dp2px(15f), 2, true, true, true))
            adapter = this@BrowseFootStepsActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            ProductDetailActivity.launcher(this@BrowseFootStepsActivity, dataList[position].goods_id)
        }

        adapter.setEmptyView(R.layout.empty_view_common)
        // Triggers the refresh listener, so the first page loads on entry.
        refreshLayout.autoRefresh()
    }

    override fun initViewModel() {

        getViewModel().beansLiveData.observe(this) {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // A page size of 10 is assumed: 10 results keeps load-more on, while e.g. 7 marks the
            // last page.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()

            // The bottom bar shows only in edit mode and when there is something to select.
            rlBottom.visibility = if (!isOpen || dataList.isEmpty()) View.GONE else View.VISIBLE

        }
        getViewModel().deleteLiveData.observe(this) {
            // Walks a snapshot so removing through the adapter inside the loop does not disturb
            // the iteration.
            val list = mutableListOf<Goods>()
            list.addAll(dataList)
            list.forEach { goods ->
                if (it.contains(goods.visit_id)) {
                    adapter.remove(goods)
                }
            }
            if (adapter.data.isEmpty()) {
                rlBottom.visibility = View.GONE
            }
        }
        getViewModel().specsLiveData.observe(this) {
            // Opened in add-to-cart mode; the buy-now callback does nothing here.
            SpecificationsDialog(isNormalBuy = false, imageUrl = dataList[currentAddCartIndex].thumbnail, title = dataList[currentAddCartIndex].title, specs = it,
                    callBackAddShopCar = { n, s -> getViewModel().addShopCar(n, s) }, callBackBuyNow = { _, _ -> }).show()

        }
    }

    override fun initLayout(): Int = R.layout.activity_browse_foot_steps

    override fun initClickListener() {
        tvChoiceTime.setOnClickListener {
            OrderTimeChoiceDialog { s, e ->
                startDate = s
                endDate = e
                // An empty start date clears the label; either way the list reloads from page 1
                // with the new range.
                if (s.isNotEmpty())
                    tvChoiceTime.text = "$s - $e" else tvChoiceTime.text = ""
                refreshLayout.autoRefresh()
            }.show()
        }
        tvDelete.setOnClickListener {
            val ids = getIds()
            // With nothing checked the user gets a toast and no confirmation dialog.
            if (ids.isEmpty()) {
                CwToastUtils.showShort("请选择要删除的商品")
                return@setOnClickListener
            }
            CommonAskDialog(content = "确认删除吗？",
                    rightTxt = "确认",
                    callBack = {
                        getViewModel().clearFootSteps(ids)
                    }).show()
        }
        cbBox.setOnClickListener {

            // Toggles select-all and pushes that state onto every loaded item.
            cbBox.isSelected = !cbBox.isSelected
            for (goods in dataList) {
                goods.isChecked = cbBox.isSelected
            }
            adapter.notifyDataSetChanged()
        }
    }

    // Collects visit_id, not goods_id, of checked items in list order.
    private fun getIds(): List<Int> {
        val ids = mutableListOf<Int>()
        for (goods in dataList) {
            if (goods.isChecked) {
                ids.add(goods.visit_id)
            }
        }
        return ids
    }

}
