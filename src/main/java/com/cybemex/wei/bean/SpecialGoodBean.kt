/*
 * Describes one goods entry with text details, a quantity with its unit and a numeric goods_id,
 * and implements Serializable.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class SpecialGoodBean(
    var title: String,
    var thumbnail: String,
    var brand_name: String,
    var model_no: String,
    var spec: String,
    var num: Int,
    var unit: String,
    var goods_id: Int
) : Serializable
