/*
 * Shows paged invoices of type 3 from the activity-scoped InvoiceManageViewModel. Refresh resets
 * page to 1 and load-more increments it, and each calls getInvoiceList. Answers arrive on
 * inExecutionLiveData, where page decides between replacing and appending dataList. Both the first
 * load and reloads after an INVOICE_APPLY event go through autoRefresh, so they share the refresh
 * listener's path.
 */
package com.cybemex.wei.fragments.invoice

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.InvoiceManageAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.InvoiceManageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_invoice.*

class InExecutionFragment : BaseFragment<InvoiceManageViewModel>() {
    private var page = 1
    private val dataList = mutableListOf<InvoiceBean>()
    private val invoiceType = 3
    private val adapter: InvoiceManageAdapter by lazy {
        // The trailing lambda is empty, so whatever the adapter invokes through it has no effect
        // here.
        InvoiceManageAdapter(dataList, invoiceType) {}
    }

    override fun initLayout(): Int {
        return R.layout.fragment_invoice
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    // The ViewModel is scoped to the activity, so fragments on it share one instance. This
    // fragment reads only inExecutionLiveData.
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getInvoiceList(page, invoiceType)
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.getInvoiceList(page, invoiceType)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(requireContext().getColor(R.color.divider_color))
                isDrawLastLowAfter(true)
            }
        )
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(requireActivity(), null, "暂无发票"))
        // Starts loading through the refresh listener set above instead of calling getInvoiceList
        // directly, so page is reset to 1 on the same path.
        refreshLayout.autoRefresh()
    }

    override fun initViewModel() {
        viewModel.inExecutionLiveData.observe(this) {
            // Page 1 replaces the shown rows; any later page is added after them.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // A page shorter than 10, say 4 rows, turns load-more off; exactly 10 leaves it on.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // On INVOICE_APPLY the list reloads from page 1 through the same refresh path.
        if(event.code == EventCode.NormalOrder.INVOICE_APPLY){
            refreshLayout.autoRefresh()
        }
    }

    override fun initClickListener() {
    }

}
