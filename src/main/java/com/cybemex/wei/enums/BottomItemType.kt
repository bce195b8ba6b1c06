/*
 * Bottom navigation tabs by position 0 to 3, with TYPE_DEFAULT using -1 to mean no tab.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:底部导航类型
 */
enum class BottomItemType(val position: Int, val desc: String) : Serializable {

    TYPE_HOME(0, "home"),
    TYPE_SORT(1, "sort"),
    TYPE_SHOP_CAR(2, "shopCar"),
    TYPE_MINE(3, "mine"),

    TYPE_DEFAULT(-1,"default"),
}
