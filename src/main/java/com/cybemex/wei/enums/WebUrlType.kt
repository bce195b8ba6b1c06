/*
 * H5 pages, each named by a display title and a type code, used to pick which front-end page to
 * show.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:前端H5展示 类型
 */
enum class WebUrlType(val description:String,val type:String):Serializable {
    /**
     * The type is a String, so a lookup must compare strings, not ints. Codes run from "100" to
     * "116", and there is no entry for "101".
     */
    TYPE_REGISTER_RULER("注册协议","100"),
    TYPE_PRIVACY_POLICY("隐私政策","102"),
    TYPE_MEMBERSHIP_INTERESTS("会员权益","103"),
    TYPE_USE_GUIDE("使用指南","104"),
    TYPE_OPERATION_MANUAL(" 操作手册","105"),
    TYPE_REGISTRATION_GUDE("注册指南","106"),
    TYPE_RETURN_AND_EXCHANGE_PROCESS("退换货流程","107"),
    TYPE_SERVICE_COMMITMENT("服务承若","108"),
    TYPE_AFTER_SALE_SERVICE(" 售后服务","109"),
    TYPE_BANK_REMITTANCE("银行汇款","110"),
    TYPE_PPE_SERVICE_OUTSOURCING("PPE服务外包","111"),
    TYPE_SUPPLIER_JOING("供应商加入","112"),
    TYPE_SINCERELY_INVITE_DEALERS(" 诚邀经销商","113"),
    TYPE_CONDITIONS_CONTRACT("企业签订合同条件","114"),
    TYPE_INTEGRAL_RULER("积分规则","115"),
    TYPE_CM_STANDARD("中台协议范本","116"),

}
