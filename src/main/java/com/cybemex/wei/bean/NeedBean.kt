/*
 * Immutable, Serializable value with validity and arrival days, province, city and district,
 * report, brand, invoice and payment choices, and a remark.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class NeedBean(val validity_days:Int,
                    val arrival_days:Int,
                    val province_id:Int,
                    val province_text:String,
                    val city_id:String,
                    val city_text:String,
                    val district_id:Int,
                    val district_text:String,
                    val report_id:Int,
                    val report_name:String,
                    val license_info:String,
                    val brand_id:Int,
                    val brand_name:String,
                    val invoice_type:Int,
                    val payment_way:Int,
                    val remark:String,
                    val require_id:Int,
                    val invoice_ftype:String,
                    val payment_fway:String):Serializable{
    /**
     * Only invoice_type 1 gives 普通发票; any other value, such as 0 or 2, gives 增值发票, and
     * invoice_ftype is not consulted.
     */
    fun getInvoiceText() = if(invoice_type == 1) "普通发票" else "增值发票"
}
