/*
 * Holds one fixed icon entry: an id, a drawable resource and its label.
 */
package com.cybemex.wei.adapter

data class FixeIconBean(val id:Int,val imageResource:Int,val name:String)
