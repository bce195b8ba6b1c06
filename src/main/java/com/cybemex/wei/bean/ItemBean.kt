/*
 * Immutable pairing of an item_id with its num count.
 */
package com.cybemex.wei.bean

data class ItemBean(val item_id: Int, val num: Int)
