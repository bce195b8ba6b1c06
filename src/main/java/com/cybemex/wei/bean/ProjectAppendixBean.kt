/*
 * Holds one appendix line of a project as a flat record that can be serialized.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * Amounts, dates and codes stay as raw Strings and are never parsed here. Implementing
 * Serializable lets a whole record be written with Java serialization, for example into a Bundle.
 */
data class ProjectAppendixBean(val project_id:Int,
                               val project_no:String,
                               val product_id:Int,
                               val sku_id: String,
                               val brand_name:String,
                               val model_no : String,
                               val unit : String,
                               val num : Int,
                               val remark :String,
                               val project_name : String,
                               val description : String,
                               val help_content : String,
                               val created_at:String,
                               val sys_no : String,
                               val ftype :String,
                               val advance_amount : String,
                               val name:String):Serializable{
}
