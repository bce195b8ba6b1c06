/*
 * Loads paged invoice lists and submits invoice applications, publishing results through LiveData
 * for the UI to observe. Each method passes two lambdas to suspendResult from BaseViewModel: one
 * makes the request through HttpManage.apiService, and the other takes the response and stores its
 * data in the LiveData that fits the request. Callers set keyWord before calling getInvoiceList,
 * which sends it as the keyword parameter. The batch list sends neither a keyword nor a list type.
 * Every list request asks for pages of ten.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class InvoiceManageViewModel : BaseViewModel() {

    var keyWord = ""

    val titles = mutableListOf("待开票", "已开票", "执行中")

    /**
     * Only getInvoiceListBatch fills this, and it is kept apart from the three per-type lists
     * below.
     */
    val invoiceBeanLiveDataNotInvoice = MutableLiveData<List<InvoiceBean>>()
    val toBeInvoicedLiveData = MutableLiveData<List<InvoiceBean>>()
    val invoicedLiveData = MutableLiveData<List<InvoiceBean>>()
    val inExecutionLiveData = MutableLiveData<List<InvoiceBean>>()

    val applyInvoiceLiveData = MutableLiveData<Boolean>()

    /**
     * keyWord is read when the map is built, so changing it later does not alter a request already
     * sent.
     */
    fun getInvoiceList(page: Int, type: Int) {
        suspendResult({
            HttpManage.apiService.getInvoices(
                hashMapOf(
                    "page" to page.toString(),
                    "limit" to "10",
                    "list_type" to type.toString(),
                    "keyword" to keyWord.toString()
                )
            )
        }, {
            // Types 1 and 2 each have their own LiveData. Any other value, including 3, lands in
            // inExecutionLiveData. The !! throws if the response carries no data.
            when (type) {
                1 -> toBeInvoicedLiveData.value = it.data!!
                2 -> invoicedLiveData.value = it.data!!
                else -> inExecutionLiveData.value = it.data!!
            }
        })
    }

    var currentType: Int = 1

    /**
     * Sends only page and limit, so keyWord has no effect here. Each response replaces the whole
     * value of invoiceBeanLiveDataNotInvoice.
     */
    fun getInvoiceListBatch(page: Int) {
        suspendResult({
            HttpManage.apiService.getInvoices(
                hashMapOf(
                    "page" to page.toString(),
                    "limit" to "10"
                )
            )
        }, {
            invoiceBeanLiveDataNotInvoice.value = it.data!!
        })
    }

    /**
     * Sends one order as an Int under order_id. Success sets applyInvoiceLiveData to true, and
     * nothing in this class ever sets it to false, so a failed call leaves it unchanged.
     */
    fun applyInvoice(order_id: Int) {
        suspendResult({
            HttpManage.apiService.invoiceApply(
                hashMapOf(
                    "order_id" to order_id
                )
            )
        }, {
            applyInvoiceLiveData.value = true
        })
    }

    /**
     * Unlike the single-order overload, success here never sets applyInvoiceLiveData. Listeners
     * learn of it only through MessageEvent(EventCode.NormalOrder.INVOICE_APPLY) on the default EventBus.
     */
    fun applyInvoice(order_ids: String) {
        suspendResult({
            HttpManage.apiService.invoiceApply(
                hashMapOf(
                    "order_ids" to order_ids
                )
            )
        }, {
            EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.INVOICE_APPLY))
            CwToastUtils.showShort("您的开票申请已提交，预计1～2个工作日\n完成开票")
        })
    }
}
