/*
 * Serializable tree node whose non-null children list nests further nodes, so a leaf needs an
 * empty list.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class SolutionSortBean (val key:String,val pkey:String,
                             val key_name:String,val key_image:String,
                             val children:List<SolutionSortBean>): Serializable
