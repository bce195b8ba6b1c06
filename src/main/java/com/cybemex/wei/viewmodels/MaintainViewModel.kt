/*
 * Holds the invoice maintenance state: fixed tab titles, invoice type and way options, and a
 * LiveData for fetched invoice details. Each action passes a request lambda built on HttpManage's
 * API service, plus a second lambda, to suspendResult. The two save methods put every argument
 * into a string map and show a short toast in that second lambda. getInvoiceInfo instead publishes
 * the response's data to invoiceDetailLiveData. No call order is required among them.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.InvoiceInfoBean
import com.cybemex.wei.bean.InvoiceTypeBean
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

class MaintainViewModel : BaseViewModel() {
    val invoiceDetailLiveData = MutableLiveData<InvoiceInfoBean>()

    val titles = mutableListOf<String>("开票信息", "收票信息")

    val invoiceType = mutableListOf(InvoiceTypeBean(1, "普通发票"), InvoiceTypeBean(2, "增值税发票"))

    val invoiceWay = mutableListOf(InvoiceTypeBean(1, "电子发票"), InvoiceTypeBean(2, "纸质发票"))

    fun saveInvoicing(invoice_type:Int,
                      invoice_way:Int,
                      company_name:String,
                      tax_no:String,
                      address:String,
                      contact_tel:String,
                      bank_id:Int,
                      branch_bank_name:String,
                      bank_card_no:String,
                      invoice_head_type:Int) {
        suspendResult({
            // Every value is sent as a string, so the Int fields become their decimal text; for
            // example, bank_id 7 is sent as "7". The toString() calls on String arguments return
            // them unchanged.
            HttpManage.getApiService().updateInvoice(hashMapOf<String, String>("invoice_type" to invoice_type.toString(),
                "invoice_way" to invoice_way.toString(),
                "company_name" to company_name.toString(),
                "tax_no" to tax_no.toString(),
                "address" to address.toString(),
                "contact_tel" to contact_tel.toString(),
                "bank_id" to bank_id.toString(),
                "branch_bank_name" to branch_bank_name.toString(),
                "bank_card_no" to bank_card_no.toString(),
                "invoice_head_type" to invoice_head_type.toString()
            )
            )
        }, {

            CwToastUtils.showShort("保存成功")
        })
    }

    fun saveTicketCollection(name:String, mobile:String, address:String, email:String) {
        suspendResult({
            HttpManage.getApiService().updateAddress(hashMapOf("name" to name.toString(),
                "mobile" to mobile.toString(),
                "address" to address.toString(),
                "email" to email.toString()))
        }, {

            CwToastUtils.showShort("保存成功")
        })
    }


    fun getInvoiceInfo() {
        suspendResult({ HttpManage.getApiService().invoiceDetail() }, {
            // The !! throws if the response carries null data, so this line never sets the
            // LiveData to null.
            invoiceDetailLiveData.value = it.data!!
        })
    }
}
