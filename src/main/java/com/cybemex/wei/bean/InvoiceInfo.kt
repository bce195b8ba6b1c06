/*
 * Immutable value holding fourteen invoice fields; as a data class, equality and hashCode compare
 * all of them, and any change needs copy().
 */
package com.cybemex.wei.bean

data class InvoiceInfo(val invoice_type: Int, val invoice_way: Int,
                       val company_name: String, val tax_no: String,
                       val address: String, val contact_tel: String,
                       val bank_id:Int, val bank_name: String,
                       val branch_bank_name: String, val bank_card_no: String,
                       val invoice_ftype: String, val invoice_fway: String,
                       val invoice_head_type: Int, val email: String)
