/*
 * A named, typed promotion group with its goods.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class PromotionActivityBean(val type : Int,val name : String,val children: MutableList<Goods>) :Serializable
