package com.cybemex.wei.bean

/**
 * The is_ flags arrive as Int 1/0, not Boolean.
 */
data class BillBean(
    val pick_id      : Int             ,//Piidesc  提货单ID
    val pick_no       : String            ,//docno     提货单号
    val is_pick        : Int             ,//是否已提货 1是 0否
    val order_id       : Int             ,//receiptid 发货单ID
    val order_no      : String            ,//receiptno 发货单号
    val is_can_pick_apply   : Int        ,//是否可提货申请 1是 0否
    val pick_at         : String           ,//docdate       提货日期
    val appoint_date    :String            ,//预约提货日期
    val appoint_start_time  : String        ,//预约提货开始时间
    val appoint_end_time     : String             ,//预约提货结束时间
    val out_days          : Int            ,//出库时效 单位天
    val goods_list       : List<Goods>          ,//  提货单明细
    val pick_warehouse_info      : WarehouseInfo

){
    /**
     * Only exactly 1 counts as picked up; 0 or any other value returns false.
     */
    fun hasPick() =  is_pick == 1

    /**
     * Only exactly 1 allows a pick-up application; any other value returns false.
     */
    fun isCanApplyPick() =is_can_pick_apply == 1
}
