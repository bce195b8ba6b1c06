/*
 * Immutable record of one bill entry; equals, hashCode and copy are generated from all eleven
 * fields.
 */
package com.cybemex.wei.bean

data class BillDetailBeanList(
        val order_id: Int,
        val order_no: String,
        val type: Int,
        val ftype: String,
        val trade_type: String,
        val trade_ftype: String,
        val amount: String,
        val famount: String,
        val title: String,
        val remark: String,
        val created_at: String
)
