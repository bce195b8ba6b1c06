/*
 * Pairs a customer id with that customer's company name.
 */
package com.cybemex.wei.bean

data class CustomerAppendixBean(
    val customer_id:Int,
    val company_name: String
)
