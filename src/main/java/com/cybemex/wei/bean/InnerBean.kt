/*
 * Holds an id plus two independent mutable selection flags, both false by default.
 */
package com.cybemex.wei.bean

data class InnerBean(val id: Int, var isSelect1: Boolean = false, var isSelect2: Boolean = false)
