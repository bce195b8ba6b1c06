/*
 * Shows the tracking entries for one delivery. The three identifiers arrive as intent extras and
 * are passed to `viewModel.seeLogistic`, both on start and on each pull-to-refresh. The observer
 * on `logisticLiveData` replaces the shown list with each result and stops the refresh indicators.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.LogisticAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.LogisticInfoBean
import com.cybemex.wei.viewmodels.LogisticViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : BaseActivity<LogisticViewModel>() {
    // These start empty and stay empty if the matching extra is missing, because `initView` falls
    // back to "".
    private var express_no = ""
    private var delivery_no = ""
    private var mobile = ""

    private val dataList = mutableListOf<LogisticInfoBean>()
    // The adapter wraps this same `dataList` instance, so the observer changes the list in place
    // and then calls `notifyDataSetChanged`.
    private val adapter: LogisticAdapter by lazy {
        LogisticAdapter(dataList)
    }

    companion object {
        /**
         * These extra keys must match the keys read in `initView`.
         */
        fun launcher(context: Context, express_no: String, delivery_no: String, mobile: String) {
            context.startActivity(Intent(context, LogisticsActivity::class.java).apply {
                putExtra("express_no", express_no)
                putExtra("delivery_no", delivery_no)
                putExtra("mobile", mobile)
            })
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.logistic))
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
        // The listener reads the fields only when it fires, so it gets the values assigned below
        // even though it is registered first.
        refreshLayout.setOnRefreshListener {
            viewModel.seeLogistic(
                express_no,
                delivery_no,
                mobile
            )
        }


        express_no = intent.getStringExtra("express_no") ?: ""
        delivery_no = intent.getStringExtra("delivery_no") ?: ""

        mobile = intent.getStringExtra("mobile") ?: ""



        recyclerView.layoutManager = LinearLayoutManager(this)

        // A transparent 5dp divider works as a gap between entries.
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.transparent))
            dividerHeight(SizeUtils.dp2px(5f))
        })

        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)


        // The first request is made after the extras are read, so it sends the passed identifiers
        // instead of empty strings.
        viewModel.seeLogistic(express_no, delivery_no, mobile)
    }

    override fun initViewModel() {
        // Each result replaces the whole list. Both finish calls run, so any active indicator
        // stops whichever way the request started.
        viewModel.logisticLiveData.observe(this) { list ->
            dataList.clear()
            dataList.addAll(list)
            adapter.notifyDataSetChanged()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun initClickListener() {

    }

    override fun initLayout() = R.layout.activity_logistics
}
