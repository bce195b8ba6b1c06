/*
 * Pairs a CompanyBean with a StaffBean in one value.
 */
package com.cybemex.wei.bean

data class CompanyDetailPreBean(
    val company:CompanyBean,
    val staff:StaffBean
)
