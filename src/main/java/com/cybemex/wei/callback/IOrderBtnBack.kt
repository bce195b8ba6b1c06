/*
 * Callback receiving an order button action type and an item position.
 */
package com.cybemex.wei.callback

import com.cybemex.wei.enums.OrderBtnActionType

interface IOrderBtnBack{
    fun orderBtnDo(type: OrderBtnActionType, position: Int)
}
