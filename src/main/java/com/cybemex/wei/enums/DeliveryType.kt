/*
 * Delivery methods keyed by position 0 to 3, each with a display label, and Serializable so a
 * value can go into a Bundle.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:配送方式
 */
enum class DeliveryType(val position: Int, val desc: String):Serializable {
    TYPE_LOGISTIC(0, "物流配送"),
    TYPE_REPOSITORY_GET(1, "仓库自提"),
    TYPE_CLOUD(2,"云仓"),
    TYPE_CAR_DELIVERY(3,"车辆直送")
}
