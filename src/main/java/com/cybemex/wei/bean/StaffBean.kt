/*
 * Describes one staff member with company, contact and check fields, and implements Serializable.
 * Only check_status is var, so it is the one field that can be changed after construction.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class StaffBean(
    val staff_id: Int,
    val avatar: String,
    val company_id: Int,
    val realname: String,
    val first_letter: String,
    val is_can_contract: Int,
    val is_can_payment: Int,
    val is_enable: Int,
    var check_status: Int,
    val check_at: String,
    val check_reason: String,
    val check_fstatus: String,
    val id_card_no: String,
    val mobile: String,
    val department: String,
    val remark: String,
    val company_name: String
) : Serializable{
    /**
     * Each flag helper returns true only when its Int field is exactly 1, so 0, 2 or -1 all give
     * false.
     */
    fun isCanContract():Boolean{
        return is_can_contract == 1
    }
    fun isCanPayment():Boolean{
        return is_can_payment == 1
    }
    fun isEnable():Boolean{
        return is_enable == 1
    }
}
