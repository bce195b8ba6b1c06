package com.cybemex.wei.bean

/**
 * description: 采购清单数据对象
 */
data class PurchaseListBean(val is_can_payment: Int, val list: List<Goods>)
