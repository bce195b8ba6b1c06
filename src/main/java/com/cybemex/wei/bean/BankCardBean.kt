/*
 * Describes one bank card record as a data class with read-only properties.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * Implements Serializable, and every field is an Int or a String, so instances can go through Java
 * serialization.
 */
data class BankCardBean(val bank_id: Int,
                        val bank_name:String,
                        val bank_logo:String,
                        val branch_bank_name:String,
                        val realname:String,
                        val my_bank_id:Int,
                        val bank_card_fno:String):Serializable
