package com.cybemex.wei.bean

/**
 * Holds a region's id, name and pid, all strings; not Serializable.
 */
data class Area(val id:String,val name:String,val pid:String)
