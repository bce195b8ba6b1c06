/*
 * Holds a refund application's reason, description and images, plus its check status code,
 * check_fstatus, check reason and check time.
 */
package com.cybemex.wei.bean

data class RefundApplyInfo(
    val reason: String,
    val description: String,
    val images: List<String>,
    val check_status: Int,
    val check_fstatus: String,
    val check_reason: String,
    val check_at: String
)
