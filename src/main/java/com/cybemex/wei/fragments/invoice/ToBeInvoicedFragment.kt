/*
 * Shows a paged list of invoice entries for invoice type 1 and lets the user apply for an invoice
 * from a row. Refresh and load-more both call getInvoiceList on the activity-scoped
 * InvoiceManageViewModel. The list observer then uses page to decide whether to replace the rows
 * or append to them. A successful apply posts INVOICE_APPLY, which onMessageEvent answers with a
 * page-1 reload.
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
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.InvoiceManageViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_invoice.*
import org.greenrobot.eventbus.EventBus

class ToBeInvoicedFragment:BaseFragment<InvoiceManageViewModel>() {
    private var invoiceType = 1
    val dataList = mutableListOf<InvoiceBean>()
    private var page = 1
    var currentIndex = -1
    private var applyPending = false

    /**
     * The adapter holds dataList itself, so the observer's clear and addAll show up after
     * notifyDataSetChanged; the clicked index picks the order_id to apply for.
     */
    private val adapter:InvoiceManageAdapter by lazy {
        InvoiceManageAdapter(dataList,invoiceType){
            currentIndex = it
            applyPending = true
            viewModel.applyInvoice(dataList[it].order_id)
        }
    }
    override fun initView() {
        // page is reset before the request because the observer reads page when data arrives; e.g.
        // after two loads (20 rows, page 2), a refresh clears them and leaves only the new first
        // page.
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getInvoiceList(page = page,type = invoiceType)
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.getInvoiceList(page = page,type = invoiceType)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            CustomItemDecoration().let {
                it.dividerHeight(SizeUtils.dp2px(10f))
                it.dividerColor(requireContext().getColor(R.color.divider_color))
                it.isDrawLastLowAfter(true)
                return@let it
            }
        )
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(requireActivity(), null, "暂无发票"))
        // Runs after the listeners are set, so the first load goes through the refresh listener
        // with page 1.
        refreshLayout.autoRefresh()
    }

    override fun initViewModel() {
        with(viewModel){
            toBeInvoicedLiveData.observe(this@ToBeInvoicedFragment){
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(it)
                adapter.notifyDataSetChanged()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // a full page of 10 means more may follow
                refreshLayout.setEnableLoadMore(it.size == 10)
            }
            applyInvoiceLiveData.observe(this@ToBeInvoicedFragment){
                // The ViewModel belongs to the activity, and LiveData hands its last value to a
                // newly attached observer, so without this flag an old apply result could post the
                // event and show the toast again; only a request sent from this fragment gets
                // past.
                if (!applyPending) return@observe
                applyPending = false
                EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.INVOICE_APPLY))
                CwToastUtils.showShort("您的开票申请已提交，预计1～2个工作日\n完成开票")
            }
        }
    }
    override fun initClickListener() {
    }

    override fun initLayout(): Int = R.layout.fragment_invoice

    override fun getOwner(): ViewModelStoreOwner = requireActivity()

    override fun isOpenEventBus(): Boolean = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.code){
            // posted after an invoice application was submitted
            EventCode.NormalOrder.INVOICE_APPLY -> refreshLayout.autoRefresh()
        }
    }
}
