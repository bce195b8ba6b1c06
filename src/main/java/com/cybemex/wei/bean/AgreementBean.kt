/*
 * Holds agreement and contract data: service phone numbers, sign options as CwPair pairs, end
 * dates, integer status codes beside text forms, and integer permission flags; Serializable.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class AgreementBean(
    val CUSTOMER_SERVICE_TELEPHONE: String,
    val SALER_TELEPHONE: String,
    val AGREEMENT_SIGN_WAYS: List<CwPair>,
    val end_at: String,
    val is_can_up: Int,
    val is_can_on_sign: Int,
    val contract_file: String,
    val preview_url: String,
    val contract_end_at: String,
    val sign_status: Int,
    val sign_fstatus: String,
    val version_no: String,
    val contract_status: Int,
    val contract_fstatus: String,
    val is_can_contract: Int,
): Serializable
