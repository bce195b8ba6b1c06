/*
 * Carries one user's profile snapshot: identity, role and grade, company membership, balance,
 * coupon and per-status order counts, plus Int flags, with helpers that turn codes into booleans.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * All fields are String or Int, so Java serialization works. Flag helpers treat only exactly 1 as
 * true, so 0 or 2 read false; isVip instead uses grade > 1 (2 is VIP, 1 is not).
 */
data class PersonCenterBean(
    val avatar: String,
    val nickname: String,
    val role_type: Int, // 用户类型 1个人用户
    val role_ftype: String,
    val company_name: String,
    val grade: Int, // 用户等级 大于1为VIP用户
    val fgrade: String,
    val coupon_counts: Int,
    val balance: String,
    val has_create_company: Int,
    val has_join_company: Int,
    val order_waiting_paid_counts: Int,
    val order_waiting_receipted_counts: Int,
    val order_part_paid_counts: Int,
    val order_abnormal_counts: Int,
    val order_waiting_confirmed_counts: Int,
    val order_waiting_delivered_counts: Int, //待发货
    val is_sign: Int, // 是否已签署
    val is_set_plan: Int, // 是否已设置计划
    val is_keeper: Int, // 是否是 keeper
    val checking_apply_counts: Int
) : Serializable {
    // 判断是否是个人用户
    fun isPersonUser() = role_type == 1

    // 判断是否是 VIP
    fun isVip() = grade > 1

    // 判断是否已经创建公司
    fun isCreateCompany() = has_create_company == 1

    // 判断是否已经加入公司
    fun isJoinCompany() = has_join_company == 1

    // 判断是否已经签署
    fun isSign() = is_sign == 1
}
