/*
 * Holds a company's name, address parts and certification and check state, together with one staff
 * member's id, role, avatar and real name. It implements Serializable so Java serialization can
 * write and read it.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class CompanyBean(
    val company_name:String,
    val province_text:String,
    val city_text:String,
    val district_text:String,
    val address:String,
    val company_id:Int,
    val is_certified:Int,
    val staff_id:Int,
    val check_at:String,
    val check_status:Int,
    val check_fstatus:String,
    val check_reason:String,
    val is_login:Int,
    val role_type:Int,
    val role_ftype:String,
    val avatar:String,
    val realname:String,
    val checking_apply_counts:Int,
    /**
     * 品牌名称
     */
    val brand_name:String,
    val remark:String,
    val product_desc:String
):Serializable {
    /**
     * Only an is_certified value of exactly 1 counts as certified, so 0 or any other number
     * returns false.
     */
    fun isCertified():Boolean=is_certified==1
}
