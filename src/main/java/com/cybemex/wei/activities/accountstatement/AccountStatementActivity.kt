/*
 * Shows a paged, date-filterable account statement with four summary amounts above a list of bill
 * entries. Three triggers call `getAccountDetail` with the shared `page`, `startDate` and
 * `endDate` fields: the first load, pull-to-refresh and picking a date range. Load-more calls it
 * with the next page. A single `billLiveData` observer handles every response. It updates the
 * summary, replaces or extends `dataList`, which the adapter also displays, and stops the refresh
 * and load-more spinners.
 */
package com.cybemex.wei.activities.accountstatement

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BillDetailAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BillDetailBeanList
import com.cybemex.wei.dialog.OrderTimeChoiceDialog
import com.cybemex.wei.viewmodels.AccountStatementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AccountStatementActivity : BaseActivity<AccountStatementViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AccountStatementActivity::class.java))
        }
    }

    /**
     * This is a 1-based page index. The observer uses it to decide whether to replace the list or
     * append to it, so every new query must reset it to 1 before requesting.
     */
    var page = 1
    private val dataList: MutableList<BillDetailBeanList> = ArrayList()

    /**
     * Both dates stay empty strings until the user picks a range, and are sent that way on the
     * first load.
     */
    var startDate = ""
    var endDate = ""

    override fun initLayout(): Int = R.layout.activity_account_statement

    override fun initViewModel() {
        viewModel.billLiveData.observe(this) {
            // 采购额
            findViewById<TextView>(R.id.tvFirtMoney).text = it.last_purchase_amount
            findViewById<TextView>(R.id.tvSecondMoney).text = it.curr_purchase_amount
            findViewById<TextView>(R.id.tvThirdMoney).text = it.can_credit_balance
            findViewById<TextView>(R.id.tvFourthMoney).text = it.used_credit_balance
            // Page 1 means a fresh query, so old rows are dropped. After a refresh, for example,
            // page is 1 and the list holds only the new rows.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // Load-more stays enabled only when exactly 10 rows came back. A page with 7 rows is
            // treated as the last one.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.account_statement))

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.getAccountDetail(page, startDate, endDate)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is incremented before the request, so the response for page 2 is appended
            // to the rows of page 1.
            page++
            viewModel.getAccountDetail(page, startDate, endDate)
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(1f))
            }
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The common empty layout appears while `dataList` has no rows.
        adapter.setEmptyView(R.layout.empty_view_common)

        // The first request uses page 1 and the empty date range.
        viewModel.getAccountDetail(page, startDate, endDate)
    }

    /**
     * Built lazily on first access. It wraps the same `dataList` the observer mutates, which is
     * why `notifyDataSetChanged` is enough to refresh it.
     */
    private val adapter by lazy {
        BillDetailAdapter(dataList)
    }

    override fun initClickListener() {
        findViewById<AppCompatTextView>(R.id.tvFilterTime).setOnClickListener {
            OrderTimeChoiceDialog { start, end ->
                findViewById<AppCompatTextView>(R.id.tvFilterTime).text = "$start -- $end"
                startDate = start
                endDate = end
                // A new date range starts again at page 1, so the observer clears rows from the
                // previous range.
                page = 1
                viewModel.getAccountDetail(page, startDate, endDate)
            }.show()
        }
    }
}
