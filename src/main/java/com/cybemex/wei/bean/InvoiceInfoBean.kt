/*
 * Pairs invoice and address data; either part may be null.
 */
package com.cybemex.wei.bean

data class InvoiceInfoBean(val invoice_info: InvoiceInfo?, val address_info: AddressBean?)
