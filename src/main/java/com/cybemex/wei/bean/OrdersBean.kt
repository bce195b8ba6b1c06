/*
 * Holds one order as returned by the server, with its amounts, status codes and action flags, so a
 * multi-type list can show it. The class is serializable, and its status value also serves as the
 * list item type.
 */
package com.cybemex.wei.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class OrdersBean(
    val order_id: Int,
    val order_no: String,
    val order_type: Int,
    val created_at: String,
    val total_goods_num: Int,
    val total_goods_amount: String, //商品总额
    val total_amount: String,//实付款
    val freight_amount: String,//运费
    val status: Int,
    val delivery_way: Int,
    val delivery_fway: String,
    val fstatus: String,
    val payment_status: Int,
    val payment_fstatus: String,
    val payment_plan: Int,
    val payment_fplan: String,
    val later_payment_type: Int,
    val is_can_receipt: Int,
    val is_can_payment: Int,
    val is_can_comment: Int,
    val is_can_refund_apply: Int,
    val is_can_cancel: Int,
    val is_can_modify: Int,
    val is_can_pick_apply: Int,
    val is_can_pick_info: Int,
    val is_can_certificate_up: Int,
    val is_can_car_info: Int,
    val goods_list: List<Goods>,
    val installment_list: List<Installment>,
    val is_can_delivery_info: Int,
    val deliveryInfo: List<DeliveryInfo>?,
    val certificate_id: Int,
    val payment_ways: List<CwPair>,
    val car_info: CarInfo?,
    val pick_warehouse_id: Int,
    val team_fstatus: String,
    val team_id: Int,
    val team_status: Int,
    val needer_num: Int,
    val is_can_credit_payment: Int,
    val installments: List<Installment>
) : MultiItemEntity, Serializable {

    /**
     * True only when is_can_comment is exactly 1; 0, 2 or any other value gives false.
     */
    fun isCanEvaluate() = (is_can_comment==1)

    /**
     * Same rule as isCanEvaluate, applied to is_can_refund_apply.
     */
    fun isCanRefund() = (is_can_refund_apply==1)
    /**
     * The item type is the raw order status, so a list using MultiItemEntity gives orders with
     * different status values different item types. With statuses 1 and 3, for example, the list
     * sees two separate types.
     */
    override val itemType: Int
        get() {
            return status
        }

}
