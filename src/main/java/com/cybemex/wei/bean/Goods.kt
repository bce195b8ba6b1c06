/*
 * Holds one product record used across listing, cart, promotion and order data, and is
 * Serializable so it can be passed whole between components. Most fields are fixed at
 * construction; isChecked, item_id, num, model_no, spec, unit, selectNumber and order_goods_id can
 * be changed afterwards. Two derived getters turn integer codes into values: the shown price by
 * price_type and the promotion kind by type.
 */
package com.cybemex.wei.bean

import com.cybemex.wei.enums.PromotionType
import java.io.Serializable

/**
 * 商品模型
 */
data class Goods(
    val name: String,
    val goods_id: Int,
    val title: String,
    val brand_id: Int,
    val thumbnail: String,
    val images: Any,
    val video: String,
    val is_enable: Int,
    val price: String,
    val market_price: String,
    val remark: String,
    val content: String,
    val total_sales_counts: Int,
    val comment_counts: Int,
    val comment_good_counts: Int,
    val comment_middle_counts: Int,
    val comment_bad_counts: Int,
    val comment_image_counts: Int,
    val comment_video_counts: Int,
    val question_counts: Int,
    val is_collect: Int,
    val visit_id: Int,
    var isChecked: Boolean = false,
    var item_id: Int,
    val item_key: String,
    val item_key_name: String,
    //当前商品数量
    var num: Int,
    val total_amount: String,
    val brand_name: String?,
    //型号
    var model_no: String,
    //规格
    var spec: String,
    //单位
    var unit: String,

    //促销价
    val prom_price: String,
    val prom_amount: String,

    val activity_id: Int,
    //促销活动类型 1：秒杀 2：促销 3：预售 4：套餐 其他：拼团
    val type: Int,
    val ftype: String,
    val start_at: String,
    val end_at: String,
    val end_seconds: Long,
    //需拼团人数、参团人数
    val needer_num: Int,
    val joiner_num: Int,
    val total_sales_per: Int,
    val total_sales_fper: String,
    val delivery_at: String,

    //购物车 id
    val cart_id: Int,
    //（1:原价，2:促销价，其他:企业协议价）
    val price_type: Int,
    //协议价
    val agreement_price: String,

    //订单 id
    val order_id: Int,

    //默认 1
    var selectNumber: Int = 1,

    //订单商品 id
    var order_goods_id: Int,
    //订单状态
    val status: Int,
    val fstatus: String,

    //商品总量
    val total_num: Int
) : Serializable {
    /**
     * Only the code 1 counts as collected; 0 or any other value gives false.
     */
    val isCollect: Boolean
        get() = is_collect == 1

    /**
     * 获取价格
     */
    fun getShowPrice(): String {
        // price_type 1 returns price and 2 returns prom_price; any other value, including 0, falls
        // back to agreement_price, with no parsing or formatting.
        return when (price_type) {
            1 -> price
            2 -> prom_price
            else -> agreement_price
        }
    }

    /**
     * 促销活动类型
     */
    val promotionType: PromotionType
        get() = when (type) {
            // Any type outside 1 to 4, such as 0 or 5, gives GROUP_BUYING.
            1 -> PromotionType.SECOND_KILL
            2 -> PromotionType.PROMOTION
            3 -> PromotionType.PRE_SALE
            4 -> PromotionType.COMBINATION
            else -> PromotionType.GROUP_BUYING
        }
}
