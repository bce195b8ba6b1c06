/*
 * Lists orders awaiting an invoice in pages, with pull-to-refresh and load-more, and lets the user
 * tick rows one by one or all at once. The ticked order ids are then submitted as a JSON array.
 * Refresh and load-more set page before calling getData, and the observer reads page to decide
 * whether to replace or append dataList. The tvAllSelect selected flag both follows the rows'
 * isChecked values and, when tapped, sets them.
 */
package com.cybemex.wei.activities.invoice

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.InvoiceBatchAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.InvoiceManageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InvoiceBatchOperationActivity : BaseActivity<InvoiceManageViewModel>() {

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, InvoiceBatchOperationActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 1-based page index: reset to 1 on refresh, incremented before a load-more request, and read
     * by the observer to choose replace or append.
     */
    private var page = 1

    val dataList = mutableListOf<InvoiceBean>()

    private val adapter: InvoiceBatchAdapter by lazy {
        // The lambda handed to the adapter recomputes the header flag: b is true only when no item
        // is unchecked. With 3 items and 1 unchecked, b is false. On an empty list any() is false,
        // so b is true.
        InvoiceBatchAdapter(dataList) {
            //检查item是否全被选中
            val b = !dataList.any { !it.isChecked }
            findViewById<TextView>(R.id.tvAllSelect).isSelected = b
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_invoice_batch
    }


    override fun initView() {
        addToolBar("批量开票")

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }

        findViewById<RecyclerView>(R.id.recyclerViewInvoiceBatch).layoutManager =
            LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerViewInvoiceBatch).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(getColor(R.color.divider_color))
                isDrawFirstLowBefore(true)
                isDrawLastLowAfter(true)
            }
        )
        findViewById<RecyclerView>(R.id.recyclerViewInvoiceBatch).adapter = adapter
        // The adapter shows this view when dataList has no items.
        adapter.setEmptyView(EmptyView(this, null, "暂无发票"))
        getData()

    }

    private fun getData() {
        viewModel.getInvoiceListBatch(page)
    }

    override fun initViewModel() {
        viewModel.invoiceBeanLiveDataNotInvoice.observe(this) {
            // A first-page result replaces the list; any later page is appended.
            if (page == 1) {
                dataList.clear()
            }
            //判断是否被全选
            if (findViewById<TextView>(R.id.tvAllSelect).isSelected) {
                it.onEach {
                    it.isChecked = true
                }
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Load-more stays enabled only after a full page of 10. For example, 7 items means no
            // further page is requested.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size==10)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvApply).setOnClickListener {
            val selectIds = getSelectIds()
            // getSelectIds never returns null, so this check comes down to the list being empty.
            if (selectIds.isNullOrEmpty()) {
                CwToastUtils.showShort("请选择要开票的订单")
            } else {
                // Serialised as a JSON array, e.g. ids 12 and 15 become [12,15].
                val idsJson = GsonUtils.toJson(selectIds)
                viewModel.applyInvoice(idsJson)
            }
        }

        findViewById<TextView>(R.id.tvAllSelect).setOnClickListener {
            // The old state is read first; the header and every row then take its negation, so one
            // tap checks or unchecks all loaded rows.
            val isSelected = findViewById<TextView>(R.id.tvAllSelect).isSelected
            findViewById<TextView>(R.id.tvAllSelect).isSelected = !isSelected
            dataList.onEach {
                it.isChecked = !isSelected
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 得到已选中的Id
     */
    private fun getSelectIds(): MutableList<Int> {
        // Collects order_id for checked rows only, in list order.
        val idList = mutableListOf<Int>()
        dataList.onEach {
            if (it.isChecked) {
                idList.add(it.order_id)
            }
        }
        return idList
    }
}
