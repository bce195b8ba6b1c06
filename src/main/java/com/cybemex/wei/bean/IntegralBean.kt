/*
 * An integral detail entry that doubles as a multi-type list item.
 */
package com.cybemex.wei.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class IntegralBean(
    /**
     * 明细id
     */
    val id: Int,
    /**
     * 类型，同时用作列表条目类型
     */
    val status: Int
) : MultiItemEntity {
    /**
     * Returns status unchanged, so entries with different status values get different item types.
     */
    override val itemType: Int get() {
        return status
    }

}
