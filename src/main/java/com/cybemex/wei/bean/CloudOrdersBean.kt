/*
 * Holds one stored-goods order record with its warehouse, pickup, car, delivery and address
 * details, plus integer permission flags; two of those flags are also offered as Booleans derived
 * from the raw values.
 */
package com.cybemex.wei.bean

/**
 * Every property except to_address_info is non-nullable, so each instance needs a value for all of
 * them; prices, amounts and dates stay strings, not parsed.
 */
data class CloudOrdersBean(
    val user_warehouse_id: Int,
    val log_id: Int,
    val log_no: String,
    val type: Int,
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val remark: String,
    val price: String,
    val item_id: String,
    val item_key: String,
    val item_key_name: String,
    val num: Int,
    val warehouse_id: Int,
    val warehouse_info: WarehouseInfo,
    val location_no: String,
    val status: Int,
    val fstatus: String,
    val pick_id: Int,
    val car_info: CarInfo,
    //是否可以作业视频
    val is_can_video:Int,
    //是否可以管理配送
    val is_can_delivery_apply:Int,
    //是否可以支付费用
    val is_can_payment: Int,
    //是否可以查看配送信息
    val is_can_delivery_info: Int,
    //是否可以查看提车码
    val is_can_car_info: Int,
    //是否可以申请提货
    val is_can_pick_apply: Int,
    //是否可以查看提货详情
    val is_can_pick_info: Int,
    //是否可以申请取消
    val is_can_cancel: Int,
    val pick_warehouse_info: WarehouseInfo,
    //提货单号
    val pick_no: String,
    //订单号
    val order_no: String,
    //是否提货
    val is_pick: Int,
    //预计提货时间
    val appoint_date: String,
    //开始时间
    val appoint_start_time: String,
    //结束时间
    val appoint_end_time: String,
    val goods_list: List<Goods>,
    //二维码链接
    val qrcode_url: String,
    //提货时间
    val pick_at: String,
    //出库时间
    val out_days: String,
    //入库日期
    val into_at: String,
    //运费
    val freight_amount: String,
    //收货地址
    val to_address_info:AddressBean?,
    ){
        /**
         * Only the exact value 1 counts as true; 0, 2 or any other number gives false. It has no
         * backing field, so it stays out of equals, hashCode, toString and copy.
         */
        val isCanVideo:Boolean
            get() = is_can_video == 1
        /**
         * Same rule for is_can_delivery_apply; the other is_can_ flags remain raw Int values.
         */
        val isCanDeliveryApply:Boolean
            get() = is_can_delivery_apply == 1
}
