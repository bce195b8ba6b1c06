/*
 * Holds one warehouse storage record as immutable data: the stored goods, quantity, storage
 * location, pickup and appointment details, contact fields and nested warehouse, car and goods
 * lists. Permission-like values arrive as integer flags, and two helper methods turn two of them
 * into booleans.
 */
package com.cybemex.wei.bean

// 仓储
data class CloudInnerBean(
        /// 仓库ID
        val user_warehouse_id: Int,
        /// 日志id
        val log_id: Int,
        /// 日志编号
        val log_no: String,
        /// 类型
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
        /// 库位编码
        val location_no: String,
        val status: Int,
        val fstatus: String,
        val pick_id: Int,
        val car_info: List<CarInfo>,
        val is_can_video: Int,
        val is_can_delivery_apply: Int,
        val is_can_payment: Int,
        val is_can_delivery_info: Int,
        val is_can_car_info: Int,
        val is_can_pick_apply: Int,
        val is_can_pick_info: Int,
        val is_can_cancel: Int,
        val pick_warehouse_info: WarehouseInfo,
        val pick_no: String,
        val order_no: String,
        val is_pick: Int,
        val appoint_date: String,
        val appoint_start_time: String,
        val appoint_end_time: String,
        val goods_list: List<Goods>,
        val qrcode_url: String,
        val pick_at: String,
        val out_days: String,
        val into_at: String,
        val freight_amount: String,
        val contact_name: String,
        val contact_tel: String
) {
        /**
         * Returns true only when is_can_video is exactly 1, so 0, 2 or -1 all give false.
         */
        fun isCanVideo(): Boolean = is_can_video == 1

        /**
         * Applies the same exactly-1 rule to is_can_delivery_apply; the other is_can_* flags have
         * no helper here and need the same comparison done by callers.
         */
        fun isCanDeliveryApply(): Boolean = is_can_delivery_apply == 1
}
