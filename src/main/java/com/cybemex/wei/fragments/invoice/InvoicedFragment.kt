/*
 * Shows paged invoices of type 2 from the activity-scoped InvoiceManageViewModel, reading results
 * from invoicedLiveData. Pull-to-refresh resets page to 1, load-more increments it, and both call
 * getInvoiceList. The observer clears dataList only on page 1 and appends otherwise. Loading
 * starts through autoRefresh once the view is set up.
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
import com.cybemex.wei.viewmodels.InvoiceManageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_invoice.*

class InvoicedFragment : BaseFragment<InvoiceManageViewModel>() {
    private var page = 1
    private val dataList = mutableListOf<InvoiceBean>()
    // This value is sent with every getInvoiceList call and also given to the adapter, so requests
    // and rows use the same type.
    private val invoiceType = 2
    private val adapter: InvoiceManageAdapter by lazy {
        InvoiceManageAdapter(dataList, invoiceType) {}
    }

    override fun initLayout(): Int {
        return R.layout.fragment_invoice
    }

    // The ViewModel is shared with the activity's other fragments. This fragment reads only
    // invoicedLiveData.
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
        // Runs the refresh listener above, which sets page to 1 before the first request.
        refreshLayout.autoRefresh()
    }

    override fun initViewModel() {
        viewModel.invoicedLiveData.observe(this) {
            // Page 1 replaces the list; pages 2 and up are appended to rows already shown.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load-more is enabled only after a full page of 10 rows; a short page such as 6 rows
            // ends paging.
            refreshLayout.setEnableLoadMore(it.size == 10)
        }
    }

    override fun initClickListener() {
    }

}
