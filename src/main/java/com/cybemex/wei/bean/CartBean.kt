/*
 * Carries one cart entry's item, goods, price and order fields as strings and ints, and
 * getShowPrice picks which of three price strings to display from price_type.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * num and isSelected are the only var properties, so they alone can change after construction;
 * isSelected defaults to false and plays no part in the price choice.
 */
data class CartBean(val cart_id: Int,
                    val item_id: Int,
                    val item_key: String,
                    val item_key_name:String,
                    var num: Int,
                    val goods_id: Int,
                    val title: String,
                    val thumbnail: String,
                    val images: MutableList<String>,
                    val video: String,
                    val is_enable: Int,
                    val price: String,
                    val market_price: String, //市场价
                    val is_collect: Int,
                    var isSelected: Boolean = false,
                    val prom_price: String,
                    val total_amount: String,
                    val total_weight: String,
                    val freight_amount: String,
                    val discount_amount: String,
                    val order_id: Int,
                    val price_type: Int, //显示价格类型：1 取 price，2 取促销价，其他取协议价
                    val agreement_price: String,  //协议价
                    val prom_amount: String,
                    val payment_end_at: String) :Serializable {
    fun getShowPrice():String{
        return when(price_type){
            1 -> {
                price
            }
            2 -> {
                prom_price
            }
            else -> {
                // Any price_type other than 1 or 2, such as 0 or 3, falls through to
                // agreement_price.
                agreement_price
            }
        }
    }
}
