/*
 * Holds an id, an optional name and two selection flags, all read-only.
 */
package com.cybemex.wei.bean

/**
 * The innerList default is built anew at each construction, so default-built instances don't share
 * one list; it starts with three InnerBean(0, false, false) entries.
 */
data class TestMainBean(
    val id: Int,
    val name: String = "",
    val isSelect1: Boolean = false,
    val isSelect2: Boolean = false,
    val innerList: MutableList<InnerBean> = mutableListOf(
        InnerBean(0, false, false),
        InnerBean(0, false, false),
        InnerBean(0, false, false)
    )
)
