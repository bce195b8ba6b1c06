package com.cybemex.wei.bean

//账单详情
data class BillDetailBean(
    val last_purchase_amount       : String ,//	总累计消费额度
    val curr_purchase_amount       : String ,//	本期消费额度
    val can_credit_balance         : String ,//	总可用额度
    val used_credit_balance        : String ,//	总已用额度
    val list      : List<BillDetailBeanList>  //账单列表
)
